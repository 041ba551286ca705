/*
 * Opens the SQLite database whose name and version the caller passes, and keeps one user table of
 * accounts and passwords.
 */
package com.weldatra.paysdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * sdk.db：表 user(_id, account, password)
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS user (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, password TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, losing every saved account, and then recreates it
		// empty.
		db.execSQL("DROP TABLE IF EXISTS user");
		onCreate(db);
	}
}
