/*
 * Stores saved items in the "contacts" table of the "contactsManager" database; SQLiteOpenHelper
 * creates the table on first open. addContact inserts a row, and getAllContacts reads every row
 * back as Contact objects in the order SQLite returns them.
 */
package com.dordatro.lorrevo.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the saved e-coupons as contacts (id, name, phone_number), the coupon id in phone_number.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Raising this runs onUpgrade, which drops the table together with every saved row.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "contactsManager";
	private static final String TABLE_CONTACTS = "contacts";
	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_PH_NO = "phone_number";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_CONTACTS + "(" + KEY_ID
				+ " INTEGER PRIMARY KEY, " + KEY_NAME + " TEXT, " + KEY_PH_NO
				+ " TEXT" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
		onCreate(db);
	}

	/**
	 * The id is left out, so SQLite assigns the next INTEGER PRIMARY KEY; nothing stops the same
	 * coupon id from being stored twice.
	 */
	public void addContact(Contact contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, contact.getName());
		values.put(KEY_PH_NO, contact.getPhoneNumber());
		db.insert(TABLE_CONTACTS, null, values);
	}

	public List<Contact> getAllContacts() {
		List<Contact> contactList = new ArrayList<Contact>();
		SQLiteDatabase db = this.getWritableDatabase();
		// The column indexes 0, 1 and 2 read below follow the order of this SELECT.
		Cursor cursor = db.rawQuery("SELECT " + KEY_ID + ", " + KEY_NAME + ", "
				+ KEY_PH_NO + " FROM " + TABLE_CONTACTS, null);
		// On an empty table moveToFirst returns false, and an empty list is returned.
		if (cursor.moveToFirst()) {
			do {
				contactList.add(new Contact(cursor.getInt(0), cursor
						.getString(1), cursor.getString(2)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return contactList;
	}
}
