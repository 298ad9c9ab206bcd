/*
 * Base for table access objects. Subclasses supply the DatabaseHelper and the create and upgrade
 * hooks. The query, insert and update helpers touch the database only after isDatabaseOpen reports
 * it open, and otherwise do nothing.
 */
package com.ixtetor.belroza.publics.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDao {

	public abstract DatabaseHelper getHelper();

	public abstract void onDBCreate(SQLiteDatabase database);

	public abstract void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);
	
	/**
	 * Returns null when the database is not open, so callers must check the cursor for null and
	 * close it after use.
	 */
	protected Cursor query(String tableName, String[] columnNames, String selection, String[] selectionArgs) {
		if (getHelper().isDatabaseOpen()) {
			SQLiteDatabase db = getHelper().getReadableDb();
			return db.query(tableName, columnNames, selection, selectionArgs, null, null, null);
		}
		return null;
	}

	protected void insert(String tableName, ContentValues values) {
		if (getHelper().isDatabaseOpen()) {
			SQLiteDatabase db = getHelper().getWritableDb();
			if (db != null) db.insert(tableName, null, values);
		}
	}

	protected void update(String tableName, ContentValues values, String selection, String[] selectionArgs) {
		if (getHelper().isDatabaseOpen()) {
			SQLiteDatabase db = getHelper().getWritableDb();
			if (db != null) db.update(tableName, values, selection, selectionArgs);
		}
	}
}
