/*
 * Holds the single open helper for the database "belroza_db" at schema version 1 and hands table
 * creation and upgrades to UserDao. init must run before any DAO calls getInstance, which returns
 * null until then; repeated init calls only log.
 */
package com.ixtetor.belroza.publics.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixtetor.belroza.main.user.UserDao;
import com.ixtetor.belroza.publics.util.LogUtil;

public class BelrozaDatabase extends DatabaseHelper {
	private static volatile BelrozaDatabase instance;

	public static void init(Context context) {
		synchronized (BelrozaDatabase.class) {
			if (instance == null) {
				LogUtil.logInfo("belroza_db", "database is null");
				instance = new BelrozaDatabase(context);
			} else {
				LogUtil.logInfo("belroza_db", "database is not null");
			}
		}
	}

	static BelrozaDatabase getInstance() {
		return instance;
	}

	private BelrozaDatabase(Context context) {
		// Raising the version passed here makes SQLite call onUpgrade with the old and new numbers
		// on the next open.
		super(context, "belroza_db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.logInfo("belroza_db", "onDBCreate");
		UserDao.getInstance().onDBCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.logInfo("belroza_db", "onUpgrade");
		UserDao.getInstance().onUpgrade(db, oldVersion, newVersion);
	}
}
