/*
 * A SQLite helper for one push_notification table whose rows are keyed by push type and push id
 * and carry seen and view flags as text. Each insert, delete and view-update uses only the first
 * list element and first counts rows that match its type and id. Insert then acts only when none
 * match, while delete and update act only when one exists, and the boolean result says whether it
 * acted. The seen update covers every row of a type, and deleteAllPush clears rows whose seen and
 * view are both "1".
 */
package com.dordatro.watson.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dordatro.lorrevo.model.Push_Notification;

import java.util.ArrayList;

public class DatabaseSQLite extends SQLiteOpenHelper {

	/**
	 * Refers to this helper; returnCursor opens the database through it.
	 */
	private DatabaseSQLite db;

	// Database Name
	private static final String DATABASE_NAME = "watson";

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Push table name
	private static final String TABLE_PUSH = "push_notification";

	// Push table column names
	private static final String KEY_PUSHID = "pushid";
	private static final String KEY_PUSH_TYPE = "push_type";
	private static final String KEY_PUSH_ID = "push_id";
	private static final String KEY_PUSH_SEEN = "push_seen";
	private static final String KEY_PUSH_VIEW = "push_view";

	// SQL LIST
	private static final String CREATE_TABLE_PUSH = "CREATE TABLE "
			+ TABLE_PUSH + " (" + KEY_PUSHID
			+ " INTEGER PRIMARY KEY, " + KEY_PUSH_TYPE + " TEXT(10), " + KEY_PUSH_ID
			+ " TEXT(10), " + KEY_PUSH_SEEN + " TEXT(10), " + KEY_PUSH_VIEW + " TEXT(10)" + ");";

	private SQLiteDatabase database;

	public DatabaseSQLite(Context context) {
		// Version 1; the database file is created on the first getWritableDatabase, which runs
		// onCreate.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		db = this;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite does not enforce lengths like TEXT(10), so longer strings are stored as given.
		db.execSQL(CREATE_TABLE_PUSH);

	}

	/**
	 * Does nothing, so the table from onCreate is kept as-is across version changes.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public boolean insertPushNotification(ArrayList<Push_Notification> listPush) {
		// Only listPush.get(0) is read, and an empty list throws IndexOutOfBoundsException.
		String selectQuery = "SELECT * FROM " + TABLE_PUSH + " WHERE "
				+ KEY_PUSH_TYPE + " = ?" + " and " + KEY_PUSH_ID
				+ " = ?";
		Log.e("query", selectQuery);
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = returnCursor(selectQuery,
				String.valueOf(listPush.get(0).getPush_type()),
				String.valueOf(listPush.get(0).getPush_id()));
		int ic = c.getCount();
		c.close();
		Log.i("count", ic + "");
		boolean status ;
		// A matching type and id blocks the insert: adding type "a" with id "5" twice returns
		// true, then false.
		if (ic > 0) {
			status = false;
		} else {
			// Passing null for pushid lets SQLite assign the INTEGER PRIMARY KEY, so ids are never
			// chosen here.
			String insertSql = "INSERT INTO " + TABLE_PUSH + " ("
					+ KEY_PUSHID + ", " + KEY_PUSH_TYPE + ", " + KEY_PUSH_ID
					+ ", " + KEY_PUSH_SEEN + ", " + KEY_PUSH_VIEW
					+ ") VALUES (null, ?, ?, ?, ?)";
			Log.e("insertSql", insertSql);
			db.execSQL(insertSql, new Object[] {
					String.valueOf(listPush.get(0).getPush_type()),
					String.valueOf(listPush.get(0).getPush_id()),
					String.valueOf(listPush.get(0).getPush_seen()),
					String.valueOf(listPush.get(0).getPush_view()) });
			status = true;
		}
		return status;
	}

	public boolean deletePushNotification_View(ArrayList<Push_Notification> listPush) {
		String selectQuery = "SELECT * FROM " + TABLE_PUSH + " WHERE "
				+ KEY_PUSH_TYPE + " = ?" + " and " + KEY_PUSH_ID
				+ " = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = returnCursor(selectQuery,
				String.valueOf(listPush.get(0).getPush_type()),
				String.valueOf(listPush.get(0).getPush_id()));
		int ic = c.getCount();
		c.close();
		boolean status ;
		// Deletes every row with this type and id and reports true; with no match nothing runs and
		// it returns false.
		if (ic > 0) {
			String deleteSql = "DELETE FROM " + TABLE_PUSH + " WHERE "
					+ KEY_PUSH_TYPE + " = ?" +  " and " + KEY_PUSH_ID
					+ " = ?";
			db.execSQL(deleteSql, new Object[] {
					String.valueOf(listPush.get(0).getPush_type()),
					String.valueOf(listPush.get(0).getPush_id()) });
			status = true;
		} else {
			status = false;
		}
		return status;
	}

	public void deleteAllPush(){
		SQLiteDatabase db = this.getWritableDatabase();
		
		// A row is removed only when both flags equal "1"; a row with either flag at another value
		// stays.
		String deleteSql = "DELETE FROM " + TABLE_PUSH + " WHERE " + KEY_PUSH_SEEN
				+ " = " + "\"" + "1" + "\"" + " and " + KEY_PUSH_VIEW
				+ " = " + "\"" + "1" + "\"";
		db.execSQL(deleteSql);
	}
	
	public boolean updatePushNotification_View(ArrayList<Push_Notification> listPush, String view) {
		String selectQuery = "SELECT * FROM " + TABLE_PUSH + " WHERE "
				+ KEY_PUSH_TYPE + " = ?" + " and " + KEY_PUSH_ID
				+ " = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = returnCursor(selectQuery,
				String.valueOf(listPush.get(0).getPush_type()),
				String.valueOf(listPush.get(0).getPush_id()));
		int ic = c.getCount();
		c.close();
		boolean result ;
		if (ic > 0) {
			// Placeholders run push_id then push_type, the reverse of the lookup, and the
			// arguments follow that order.
			String updateSql = "UPDATE " + TABLE_PUSH + " SET "
					+ KEY_PUSH_VIEW + " = ?"
				+ " WHERE " + KEY_PUSH_ID + " = ?" + " and " + KEY_PUSH_TYPE
				+ " = ?"; 
			Log.e("updateSql", updateSql);
			db.execSQL(updateSql, new Object[] {
					String.valueOf(view),
					String.valueOf(listPush.get(0).getPush_id()),
					String.valueOf(listPush.get(0).getPush_type()) });
			result = true;
		} else {
			result = false;
		}
		return result;
	}
	
	/**
	 * Sets the seen flag on every row of push_type; it returns false when that type has no rows.
	 */
	public boolean updatePushNotification_Seen(String push_type, String view) {
		String selectQuery = "SELECT * FROM " + TABLE_PUSH + " WHERE "
				+ KEY_PUSH_TYPE + " = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = returnCursor(selectQuery, String.valueOf(push_type));
		int ic = c.getCount();
		c.close();
		boolean result ;
		if (ic > 0) {
			String updateSql = "UPDATE " + TABLE_PUSH + " SET "
					+ KEY_PUSH_SEEN + " = ?" + " WHERE "
					+ KEY_PUSH_TYPE + " = ?";
			db.execSQL(updateSql, new Object[] { String.valueOf(view), String.valueOf(push_type) });
			result = true;
		} else {
			result = false;
		}
		return result;
	}
	
	public ArrayList<Push_Notification> getPushNotification() {
		String selectQuery = "SELECT * FROM " + TABLE_PUSH;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = returnCursor(selectQuery);
		ArrayList<Push_Notification> listPush = new ArrayList<Push_Notification>();
		// looping through all rows and adding to list
		String pushid, push_type, push_id, push_seen, push_view;
		if (c.moveToFirst()) {
			do {
				// Columns are read by position 0–4 in the CREATE order: pushid, type, id, seen,
				// view. An empty table gives an empty list.
				pushid = c.getString(0);
				push_type = c.getString(1);
				push_id = c.getString(2);
				push_seen = c.getString(3);
				push_view = c.getString(4);
				listPush.add(new Push_Notification(pushid, push_type, push_id,
						push_seen, push_view));
			} while (c.moveToNext());
		}
		c.close();

		return listPush;
	}

	// Runs a query with bound arguments on the writable database
	private Cursor returnCursor(String string, String... args) {
		// Callers own the returned cursor and must close it, as each method above does; with no
		// args, an empty array is bound.
		Cursor c = this.db.getWritableDatabase().rawQuery(string, args);
		return c;
	}
}
