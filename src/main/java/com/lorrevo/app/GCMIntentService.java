/*
 * Background IntentService that asks InstanceID for a token with the sender ID and the "GCM" scope
 * for each intent it handles. An IOException is only printed.
 */
package com.lorrevo.app;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GCMIntentService extends IntentService  {

	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		// IntentService uses this string as the name of its worker thread.
		super(CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		InstanceID instanceID = InstanceID.getInstance(this);
		try {
			instanceID.getToken(CommonUtilities.SENDER_ID, "GCM", null);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("Oncreate GCMIntent");
	}

}
