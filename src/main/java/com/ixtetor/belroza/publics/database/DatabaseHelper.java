package com.ixtetor.belroza.publics.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * onCreate and onUpgrade do nothing here; subclasses supply the schema.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Get writable db
	 * 
	 * @return writable db, or null on failure
	 */
	public final SQLiteDatabase getWritableDb() {
		// Returns null instead of throwing on IllegalStateException or SQLiteException, so callers
		// must null-check.
		try {
			return getWritableDatabase();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Get readable db
	 * 
	 * @return readable db, or null on failure
	 */
	final SQLiteDatabase getReadableDb() {
		try {
			return getReadableDatabase();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Database is open
	 * 
	 * @return true - is open
	 * @return false - is not open
	 */
	public final boolean isDatabaseOpen() {
		// Opens the database if needed, and exceptions propagate, unlike getWritableDb.
		return getWritableDatabase().isOpen();
	}
}
