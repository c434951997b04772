/*
 * Follows push handling from the broadcast receiver, through the stored database record, to the
 * screens that show the push. push sends a Parse receive broadcast and runs the main looper, after
 * which stored reads back the row for a grid type and id in the form seen/view. The first test
 * checks which payloads get stored. The second checks that a list highlights pushed rows until
 * each one is opened. The third checks that NotificationActivity marks a push, sends each push
 * type to its own detail screen, and that the server's message list drops the id once that screen
 * is open.
 */
package com.dordatro.lorrevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatro.lorrevo.activities.ECouponDetailActivity;
import com.dordatro.lorrevo.activities.NewsAndEventsDetailActivity;
import com.dordatro.lorrevo.activities.PromotionDetailActivity;
import com.dordatro.lorrevo.activities.RecommendProductActivity;
import com.dordatro.lorrevo.activities.RecommendProductProductDetail;
import com.dordatro.lorrevo.activities.TVCandClipsActivity;
import com.dordatro.lorrevo.model.Push_Notification;
import com.dordatro.lorrevo.utilities.Utils;
import com.dordatro.watson.db.DatabaseSQLite;
import com.dordatro.watson.db.getPushNotification;
import com.lorrevo.app.NotificationActivity;
import com.lorrevo.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

	/**
	 * Application context, fetched in setUp after the server reset and shared by push, stored and
	 * orange.
	 */
	private Context app;

	@Before
	public void setUp() {
		AppTestSupport.freshServer();
		app = RuntimeEnvironment.getApplication();
	}

	private void push(String data) {
		Intent intent = new Intent("com.parse.push.intent.RECEIVE");
		intent.putExtra("com.parse.Channel", "lorrevo_en");
		intent.putExtra("com.parse.Data", data);
		app.sendBroadcast(intent);
		// Idling the main looper runs the receiver before push returns, so the database can be
		// read straight afterwards.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The stored push of that grid type and id as "seen/view", or null. */
	private String stored(String gridType, String id) {
		// Each call opens a fresh DatabaseSQLite and reads the current rows; the first match wins.
		for (Push_Notification p : new DatabaseSQLite(app).getPushNotification()) {
			if (p.getPush_type().equals(gridType) && p.getPush_id().equals(id)) {
				return p.getPush_seen() + "/" + p.getPush_view();
			}
		}
		return null;
	}

	@Test
	public void receiverStoresAPushOnceByGridTypeAndIgnoresBadOnes() {
		// The expected outcome works out as follows. The second 202 adds nothing. The numeric id
		// 401 with numeric type 4 is stored under grid type 6. Types 0, 6 and x, and the cut-off
		// JSON, are all dropped. That leaves two rows, both 0/0.
		push("{\"id\":\"202\",\"type\":\"2\"}");
		push("{\"id\":\"202\",\"type\":\"2\"}");
		push("{\"id\":401,\"type\":4}");
		push("{\"id\":\"103\",\"type\":\"0\"}");
		push("{\"id\":\"104\",\"type\":\"6\"}");
		push("{\"id\":\"105\",\"type\":\"x\"}");
		push("{\"id\":\"106\",\"type\":");
		assertEquals(2, new DatabaseSQLite(app).getPushNotification().size());
		assertEquals("0/0", stored("2", "202"));
		assertEquals("0/0", stored("6", "401"));

		// deleting one push leaves the other, though both are unseen and unviewed
		DatabaseSQLite db = new DatabaseSQLite(app);
		assertTrue(db.deletePushNotification_View(getPushNotification.getArrayListFromListMain(db.getPushNotification(), 0)));
		assertEquals(1, db.getPushNotification().size());
	}

	/**
	 * Only laid-out children are searched, so an off-screen row is not found, and a missing title
	 * throws instead of returning null.
	 */
	private View row(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.title);
			if (t != null && title.contentEquals(t.getText())) {
				return list.getChildAt(i);
			}
		}
		throw new IllegalStateException("no row " + title);
	}

	private boolean orange(View row) {
		Drawable bg = row.findViewById(R.id.RelativeLayout1).getBackground();
		// A row counts as highlighted only when the background of RelativeLayout1 is a
		// ColorDrawable of exactly the orange resource colour; any other drawable counts as plain.
		return bg instanceof ColorDrawable && ((ColorDrawable) bg).getColor() == app.getColor(R.color.orange);
	}

	@Test
	public void listHighlightsPushedRowsUntilEachIsOpened() throws Exception {
		push("{\"id\":\"202\",\"type\":\"2\"}");
		push("{\"id\":\"203\",\"type\":\"2\"}");
		Activity list = Robolectric.buildActivity(RecommendProductActivity.class).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.listView_recommendProduct);
		AppTestSupport.waitFor(() -> row(lv, "Herbal toothpaste") != null);
		// Vitamin C serum has no push, while Body lotion and Herbal toothpaste match the pushes
		// for 202 and 203.
		assertFalse(orange(row(lv, "Vitamin C serum")));
		assertTrue(orange(row(lv, "Body lotion")));
		assertTrue(orange(row(lv, "Herbal toothpaste")));

		View lotion = row(lv, "Body lotion");
		int pos = lv.getPositionForView(lotion);
		// Opening Body lotion passes id 202 and sets only its view flag, giving 0/1 with seen
		// still 0; 203 stays at 0/0.
		lv.performItemClick(lotion, pos, pos);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(RecommendProductProductDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("202", ((HashMap<?, ?>) detail.getSerializableExtra("dataDetail_recommend")).get("id"));
		assertEquals("0/1", stored("2", "202"));
		assertEquals("0/0", stored("2", "203"));

		View paste = row(lv, "Herbal toothpaste");
		pos = lv.getPositionForView(paste);
		lv.performItemClick(paste, pos, pos);
		assertEquals("0/1", stored("2", "203"));

		// invalidateViews redraws the rows, after which neither opened row may still be orange.
		lv.invalidateViews();
		AppTestSupport.waitFor(() -> !orange(row(lv, "Body lotion")) && !orange(row(lv, "Herbal toothpaste")));
	}

	@Test
	public void notificationMarksClearsAndOpensTheDetailOfEachType() throws Exception {
		// The arrays line up by index: push type k+1 is stored under grid[k] and opens screens[k].
		// For example, type 3 with id 302 is stored under grid 5 and opens ECouponDetailActivity
		// titled 100 THB off.
		String[] ids = { "102", "201", "302", "401", "502" };
		String[] grid = { "0", "2", "5", "6", "8" };
		String[] titles = { "Buy 1 get 1 shampoo", "Vitamin C serum", "100 THB off", "New store in Chiang Rai",
				"Daily skin care" };
		Class<?>[] screens = { PromotionDetailActivity.class, RecommendProductProductDetail.class,
				ECouponDetailActivity.class, NewsAndEventsDetailActivity.class, TVCandClipsActivity.class };
		final String messages = String.format(LorrevoApp.URLgetMessage, LorrevoApp.udid);
		for (int k = 0; k < 5; k++) {
			final String type = String.valueOf(k + 1), id = ids[k], title = titles[k];
			String data = "{\"id\":\"" + id + "\",\"type\":\"" + type + "\"}";
			push(data);
			// Right after the push, the message list for this device's udid must contain the
			// quoted id.
			assertTrue(Utils.getJSONUrl(messages).contains("\"" + id + "\""));

			Activity note = Robolectric.buildActivity(NotificationActivity.class,
					new Intent(app, NotificationActivity.class).putExtra("com.parse.Data", data)).setup().get();
			// NotificationActivity finishes itself, marks the push as both seen and viewed, and
			// starts the detail screen with id and type as string extras.
			assertTrue(note.isFinishing());
			assertEquals("1/1", stored(grid[k], id));
			Intent next = shadowOf(note).getNextStartedActivity();
			assertEquals(screens[k].getName(), next.getComponent().getClassName());
			assertEquals(id, next.getStringExtra("id"));
			assertEquals(type, next.getStringExtra("type"));

			final Activity detail = Robolectric.buildActivity(screens[k].asSubclass(Activity.class), next).setup().get();
			AppTestSupport.waitFor(() -> title.equals(((TextView) detail.findViewById(R.id.title)).getText().toString()));
			// For the clip (k 4), the send button's mail must carry the Thai subject string.
			if (k == 4) {
				detail.findViewById(R.id.button_send).performClick();
				Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals("วิธีดูแลผิว", mail.getStringExtra(Intent.EXTRA_SUBJECT));
			}
			// The id must leave the server's message list once the detail screen has opened.
			AppTestSupport.waitFor(() -> !Utils.getJSONUrl(messages).contains("\"" + id + "\""));
		}

		// Type 7 has no screen, so the activity finishes and starts nothing.
		Activity unknown = Robolectric.buildActivity(NotificationActivity.class,
				new Intent(app, NotificationActivity.class).putExtra("com.parse.Data", "{\"id\":\"101\",\"type\":\"7\"}"))
				.setup().get();
		assertTrue(unknown.isFinishing());
		assertNull(shadowOf(unknown).getNextStartedActivity());
	}
}
