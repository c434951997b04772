/*
 * Holds shared push-messaging constants and a helper that broadcasts text under
 * DISPLAY_MESSAGE_ACTION, carried in the EXTRA_MESSAGE extra, to receivers registered for that
 * action.
 */
package com.lorrevo.app;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

	static final String TAG = "Lorrevo CGM";

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static final String DISPLAY_MESSAGE_ACTION = "com.dordatro.lorrevo.DISPLAY_MESSAGE";

	public static final String EXTRA_MESSAGE = "message";

	static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
