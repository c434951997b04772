/*
 * Drives the contact screen as a user reaches it, from the home grid, and checks each of its
 * buttons in turn. Each next activity is built from the intent the previous one started, so the
 * chain runs home, then contact, then the Facebook page. Facebook must load the share URL in a web
 * view, and email must send a mailto VIEW intent with a fixed subject and signature. When no mail
 * app resolves, email shows a toast instead, call sends a tel DIAL intent, and home finishes the
 * screen.
 */
package com.dordatro.lorrevo;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.dordatro.lorrevo.activities.ContactUsActivity;
import com.dordatro.lorrevo.activities.FacebookViewActivity;
import com.dordatro.lorrevo.activities.MainActivity;
import com.lorrevo.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

	@Before
	public void setUp() {
		// Runs before every test, so each one starts from whatever freshServer sets up rather than
		// from data a previous test left behind.
		AppTestSupport.freshServer();
	}

	@Test
	public void facebookPageMailDialerAndHome() {
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gridView_menu);
		// Position and id 7 is the eighth, zero-based cell, which HomeScreenTest maps to
		// ContactUsActivity.
		grid.performItemClick(grid.getChildAt(7), 7, 7);
		// getNextStartedActivity removes the intent it returns from the queue, so later calls on
		// the same shadow see only intents started after this point.
		Activity contact = Robolectric.buildActivity(ContactUsActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();

		contact.findViewById(R.id.imageButton_facebook).performClick();
		Activity page = Robolectric.buildActivity(FacebookViewActivity.class,
				shadowOf(contact).getNextStartedActivity()).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView_facebook);
		assertEquals(LorrevoApp.URL_SHAREFACEBOOK, shadowOf(web).getLastLoadedUrl());

		contact.findViewById(R.id.imageButton_email).performClick();
		Intent mail = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("Store Contact Us", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Sent from my Android"));

		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
		// nothing resolves, so this second email click must take the activity's no-app path, seen
		// as the toast below. It is switched off again so the dial intent is simply recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		contact.findViewById(R.id.imageButton_email).performClick();
		assertEquals("No email app", ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		contact.findViewById(R.id.imageButton_call).performClick();
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel", dial.getData().getScheme());

		contact.findViewById(R.id.imBt_Home).performClick();
		// Home does not start a new activity here; it only finishes the contact screen.
		assertTrue(contact.isFinishing());
	}
}
