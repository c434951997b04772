/*
 * Static helpers that build fresh Push_Notification lists. One loads every stored row through
 * DatabaseSQLite and keeps copies of those whose type equals the requested one; the other copies
 * one element into a single-item list. Both replace the shared static field with a new list and
 * return it.
 */
package com.dordatro.watson.db;

import android.app.Activity;

import com.dordatro.lorrevo.model.Push_Notification;

import java.util.ArrayList;

public class getPushNotification {
	static ArrayList<Push_Notification> listPush_Notifications;

	public static ArrayList<Push_Notification> loadPushNotification(Activity activity, String _type) {
		listPush_Notifications = new ArrayList<Push_Notification>();
		// Opens its own helper and closes it before filtering; type matching is exact and
		// case-sensitive.
		DatabaseSQLite db = new DatabaseSQLite(activity);
		ArrayList<Push_Notification> listPush = db.getPushNotification();
		db.close();
		for (int i = 0; i < listPush.size(); i++) {
			if (listPush.get(i).getPush_type().equals(_type)) {
				listPush_Notifications.add(new Push_Notification(listPush.get(i).getPushid(), listPush.get(i).getPush_type(), listPush.get(i).getPush_id(), listPush.get(i).getPush_seen(), listPush.get(i).getPush_view()));
			}
		}
		return listPush_Notifications;
	}
	
	public static ArrayList<Push_Notification> getArrayListFromListMain(ArrayList<Push_Notification> listPush, int index){
		listPush_Notifications  = new ArrayList<Push_Notification>();
		// index must lie inside listPush; the copy is a new Push_Notification built from the same
		// five fields.
		listPush_Notifications.add(new Push_Notification(listPush.get(index).getPushid(), listPush.get(index).getPush_type(), listPush.get(index).getPush_id(), listPush.get(index).getPush_seen(), listPush.get(index).getPush_view()));
		return listPush_Notifications; 
	}
	
}
