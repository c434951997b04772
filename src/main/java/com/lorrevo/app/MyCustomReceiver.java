/*
 * Stores incoming push notifications in the local database. onReceive reads the JSON payload from
 * the "com.parse.Data" extra and logs every key while picking out "id" and "type". It maps the
 * numeric type to a grid index through indexGrid and inserts one Push_Notification flagged with
 * LorrevoApp.setDisible. Malformed JSON, a non-numeric type and an out-of-range type are logged,
 * and nothing is stored.
 */
package com.lorrevo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dordatro.watson.db.DatabaseSQLite;
import com.dordatro.lorrevo.LorrevoApp;
import com.dordatro.lorrevo.model.Push_Notification;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCustomReceiver extends BroadcastReceiver {
	private static final String TAG = "MyCustomReceiver";
	/**
	 * Type "1" maps to position 0 and grid 0, "3" to position 2 and grid 5, and "5" to position 4
	 * and grid 8. Only types 1 to 5 are accepted.
	 */
	public static int[] indexGrid = {0, 2,5,6,8}; // grid index for each notification type

	/**
	 * These are instance fields, so a payload that lacks a key keeps the value left by an earlier
	 * call on the same instance.
	 */
	private String id,type;
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			ArrayList<Push_Notification> listPush = new ArrayList<Push_Notification>();
			String action = intent.getAction();
			String channel = intent.getExtras().getString("com.parse.Channel");
			JSONObject json = new JSONObject(intent.getExtras().getString(
					"com.parse.Data"));

			Log.d(TAG, "got action " + action + " on channel " + channel
					+ " with:");
			Iterator itr = json.keys();
			while (itr.hasNext()) {
				String key = (String) itr.next();
				Log.i(TAG, "..." + key + " => " + json.getString(key));
				if(key.equals("id"))
				{
					id = json.getString(key);
				}
				if(key.equals("type"))
				{
					type =  json.getString(key);
				}
			}

			// Integer.parseInt throws NumberFormatException for a null or non-numeric type, and
			// the catch below logs it. "0" gives -1 and "6" gives 5, and the range check rejects
			// both.
			int position = Integer.parseInt(type) - 1 ;
			if (position < 0 || position >= indexGrid.length) {
				Log.d(TAG, "Unknown notification type: " + type);
				return;
			}
			listPush.add(new Push_Notification("", String.valueOf(indexGrid[position]),id, LorrevoApp.setDisible, LorrevoApp.setDisible));
			
			DatabaseSQLite databaseSQLite = new DatabaseSQLite(context);
			databaseSQLite.insertPushNotification(listPush);

		} catch (JSONException e) {
			Log.d(TAG, "JSONException: " + e.getMessage());
		} catch (NumberFormatException e) {
			Log.d(TAG, "NumberFormatException: " + e.getMessage());
		}
	}
}
