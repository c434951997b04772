/*
 * Opens the screen for a tapped push notification. onCreate passes the launch extras to
 * receiveNotification, which parses the "com.parse.Data" JSON for "id" and "type". It updates the
 * local database and starts clearBadgeTask. It then launches the detail activity chosen by type,
 * passing id and type as extras. Every path through receiveNotification finishes this activity,
 * and input it cannot use ends it without starting anything.
 */
package com.lorrevo.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dordatro.watson.db.DatabaseSQLite;
import com.dordatro.lorrevo.LorrevoApp;
import com.dordatro.lorrevo.activities.ECouponDetailActivity;
import com.dordatro.lorrevo.activities.NewsAndEventsDetailActivity;
import com.dordatro.lorrevo.activities.PromotionDetailActivity;
import com.dordatro.lorrevo.activities.RecommendProductProductDetail;
import com.dordatro.lorrevo.activities.TVCandClipsActivity;
import com.dordatro.lorrevo.model.Push_Notification;
import com.dordatro.lorrevo.task.clearBadgeTask;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends Activity {

	String TAG = "NotificationActivity";

	private Intent intent = null;

	private String id, type;

	/**
	 * This is the same table as in MyCustomReceiver: type n maps to indexGrid[n - 1].
	 */
	int[] indexGrid = { 0, 2, 5, 6, 8 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activation_code);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// GET ALL THE INFORMATION INSIDE THE NOTIFICATION ONCLICK
			receiveNotification(extras);
		}
	}

	private void receiveNotification(Bundle extras) {

		ArrayList<Push_Notification> listPush = new ArrayList<Push_Notification>();
		try {
			String s = extras != null ? extras.getString("com.parse.Data") : "";
			JSONObject jObject = new JSONObject(s);
			Iterator itr = jObject.keys();
			while (itr.hasNext()) {
				String key = (String) itr.next();
				if (key.equals("id")) {
					id = jObject.getString(key);
				}
				if (key.equals("type")) {
					type = jObject.getString(key);
				}
				Log.i(TAG, "..." + key + " => " + jObject.getString(key));
			}

		} catch (JSONException e) {
			// A parse failure is only printed, and id and type keep whatever was read so far,
			// possibly null. positionForType then rejects a null type.
			e.printStackTrace();
		}

		int position = positionForType(type);
		if (position < 0) {
			finish();
			return;
		}
		listPush.add(new Push_Notification("", String.valueOf(indexGrid[position]),id, LorrevoApp.setEnable, LorrevoApp.setEnable));

		DatabaseSQLite databaseSQLite = new DatabaseSQLite(this);
		// Two updates follow. One is keyed by the grid index string, and the other takes the list
		// holding this notification; both pass setEnable.
		databaseSQLite.updatePushNotification_Seen(String.valueOf(indexGrid[position]), LorrevoApp.setEnable);
		databaseSQLite.updatePushNotification_View(listPush, LorrevoApp.setEnable);
		new clearBadgeTask(this, type, id).execute();

		// type is non-null here because positionForType accepted it.
		if (type.equals("1")) {
			intent = new Intent(this, PromotionDetailActivity.class);
		} else if (type.equals("2")) {
			intent = new Intent(this, RecommendProductProductDetail.class);
		} else if (type.equals("3")) {
			intent = new Intent(this, ECouponDetailActivity.class);
		} else if (type.equals("4")) {
			intent = new Intent(this, NewsAndEventsDetailActivity.class);
		} else if (type.equals("5")) {
			intent = new Intent(this, TVCandClipsActivity.class);
		}
		// positionForType accepts any string that Integer.parseInt reads as 1 to 5, such as "+1"
		// or "01". Such strings miss the exact string tests above and leave intent null.
		if (intent == null) {
			finish();
			return;
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		
		startActivity(intent);
		// Passing zero for both resources disables the transition animation. finish then removes
		// this activity from the back stack.
		overridePendingTransition(0, 0);
		finish();
	}

	/**
	 * Returns the zero-based indexGrid position for a type string, or -1 for null, non-numeric or
	 * out-of-range input. For example, "3" gives 2, "0" gives -1 and "abc" gives -1.
	 */
	private int positionForType(String value) {
		try {
			int position = Integer.parseInt(value) - 1;
			return position >= 0 && position < indexGrid.length ? position : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

}
