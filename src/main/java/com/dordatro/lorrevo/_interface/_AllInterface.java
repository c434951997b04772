/*
 * Declares four single-method callback interfaces, one each for activation, registration, login
 * and first login. Each callback hands its listener an ArrayList of Response objects, so every
 * caller uses the same result shape.
 */
package com.dordatro.lorrevo._interface;

import com.dordatro.lorrevo.model.Response;

import java.util.ArrayList;

public class _AllInterface {

	// ============================ Activation =========================
	public interface OnActivationComplete {
		void onActivationComplete(ArrayList<Response> result);
	}
	// ============================ Register =========================
	public interface OnRegisterComplete {
		void onRegisterComplete(ArrayList<Response> result);
	}

	// ============================ Login =========================
	public interface OnLoginComplete {
		void onLoginComplete(ArrayList<Response> result);
	}
	
	// ============================ First Login =========================
	public interface OnFirstLoginComplete {
		void onFirstLoginComplete(ArrayList<Response> result);
	}

}
