/*
 * Opens and closes the sdk.db database through DatabaseHelper. Both the handle and the Context are
 * static fields, so every instance shares them.
 */
package com.weldatra.paysdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * sdk数据库中间层
 */
public class SdkDatabaseManager {
	// database实例，操作数据库时使用此实例
	protected static SQLiteDatabase database;
	// 打开数据库时需要使用Context，
	public static Context context;

	private DatabaseHelper helper;

	public SdkDatabaseManager() {
	}

	/**
	 * The static context must be set before this runs, because the helper is built from it.
	 */
	public void open() {
		helper = new DatabaseHelper(context, "sdk.db", null, 1);
		try {
			database = helper.getWritableDatabase();
		} catch (SQLiteException e) {
			// 如果以写的方式打开数据库发生异常，则尝试以读方式打开数据库
			database = helper.getReadableDatabase();
		}
	}

	/**
	 * Nulls the shared handle, so a close through one instance closes it for all of them.
	 */
	public void close() {
		if (database != null) {
			database.close();// 关闭数据库
			database = null;
		}
	}
}
