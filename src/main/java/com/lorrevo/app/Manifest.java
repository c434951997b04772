/*
 * Permission name constants, each prefixed with the app's package name.
 */
package com.lorrevo.app;

public final class Manifest {
	public static final class permission {

		public static final String C2D_MESSAGE = "com.lorrevo.app.permission.C2D_MESSAGE";

		public static final String MAPS_RECEIVE = "com.lorrevo.app.permission.MAPS_RECEIVE";
	}
}
