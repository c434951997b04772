// Stand-in for the old Facebook Android SDK's DialogError: the failure a sign-in or dialog reports.
package com.facebook.android;

public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
