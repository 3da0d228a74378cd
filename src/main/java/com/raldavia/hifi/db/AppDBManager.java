/*
 * SQLite helper for one table that keeps subscriptions the server did not confirm. The table is
 * created when the database file is first made, and each insert adds one row with its receipt,
 * dates, restore flag and SKU.
 */
package com.raldavia.hifi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database
 */
public class AppDBManager extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "hifi.db";
	public static final int DATABASE_VERSION = 1;

	/** Subscriptions that the publisher's server did not confirm */
	public static final String TABLE_SUBSCRIPTION_FAILED = "subscription_failed";

	public AppDBManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_SUBSCRIPTION_FAILED + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "receipt TEXT, purchase_date TEXT, expiry_date TEXT, is_restore INTEGER, sku TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long insertSubscriptionFailedData(String receipt, String purchaseDate,
			String expiryDate, boolean isRestore, String sku) {
		ContentValues values = new ContentValues();
		values.put("receipt", receipt);
		values.put("purchase_date", purchaseDate);
		values.put("expiry_date", expiryDate);
		// SQLite has no boolean type, so the restore flag is stored as 1 or 0.
		values.put("is_restore", isRestore ? 1 : 0);
		values.put("sku", sku);
		// Returns the new row id, or -1 if the insert fails.
		return getWritableDatabase().insert(TABLE_SUBSCRIPTION_FAILED, null, values);
	}
}
