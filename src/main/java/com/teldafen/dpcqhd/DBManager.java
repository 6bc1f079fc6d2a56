package com.teldafen.dpcqhd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A single helper for the process: it is built with the name of the first call, and later names
 * are ignored (the game only ever passes "saveDB"). World creates its tables on demand, so
 * onCreate has nothing to do.
 */
public class DBManager extends SQLiteOpenHelper {
	private static DBManager dbManager;

	private DBManager(Context context, String name) {
		super(context, name, null, 1);
	}

	public static DBManager getInstance(Context context, String name) {
		if (dbManager == null) {
			dbManager = new DBManager(context, name);
		}
		return dbManager;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
