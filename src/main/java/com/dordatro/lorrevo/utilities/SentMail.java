package com.dordatro.lorrevo.utilities;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the user's choice of mail app with the subject and text filled in.
 */
public class SentMail {

	public void sendGmail(Activity activity, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, "Send mail..."));
	}
}
