/*
 * Reads and deletes saved account rows in the user table of sdk.db. open must run first, because
 * every query goes through the static handle it sets. That handle is this class's own, separate
 * from SdkDatabaseManager's. Query methods pass their cursor to parseCursor, which turns each row
 * into a UserInfo, then close the cursor.
 */
package com.weldatra.paysdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * 数据库操作类。
 *  
 */
public class UserDao {
	private final Context context;
	/**
	 * Static, so all UserDao instances share one handle and a close on any of them nulls it for
	 * the rest.
	 */
	private static SQLiteDatabase database;
	private DatabaseHelper helper;

	public UserDao(Context context) {
		this.context = context;
	}

	/**
	 * 解析数据库查询返回的Cursor对象，返回UserInfo结构体。
	 * 
	 * @param cursor
	 *            查询返回的结果集
	 * @return 返回UserInfo结构体数组，没有记录时返回null
	 */
	private UserInfo[] parseCursor(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		int recordCount = cursor.getCount();
		if (recordCount == 0) {
			return null;
		}
		if (cursor.moveToFirst()) {
			UserInfo[] arrUser = new UserInfo[recordCount];
			UserInfo user;
			// With 3 rows, the loop fills arrUser[0] to arrUser[2], moving the cursor forward one
			// row on each pass.
			for (int i = 0; i < recordCount; i++) {
				user = new UserInfo();
				// Column 0 is _id because both queries list it first in their projection.
				user.id = cursor.getInt(0);
				user.account = cursor.getString(cursor
						.getColumnIndex("account"));
				user.password = cursor.getString(cursor
						.getColumnIndex("password"));
				arrUser[i] = user;
				cursor.moveToNext();
			}
			return arrUser;
		}
		return null;
	}

	/**
	 * 查询所有保存下来的用户信息。
	 * 
	 * @return 返回保存下来的用户信息，没有记录或查询失败时返回null
	 */
	public UserInfo[] queryAll() {
		Cursor cursor=null;
		// Any exception thrown here is printed and leaves cursor null, so the method returns null
		// instead of throwing.
		try {
			cursor = database.query("user", new String[] { "_id", "account",
					"password" }, null, null, null, null, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		UserInfo[] arrUser = parseCursor(cursor);
		if (cursor != null) {
			cursor.close();
		}
		return arrUser;
	}


	public long deleteUser(String strAccount){
		// Deletes every row whose account equals strAccount and returns the number of rows
		// removed, which is 0 when none match.
		return database.delete("user", "account = ?", new String[] {strAccount});
	}
	
	/**
	 * 打开数据库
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
	 * 关闭数据库
	 */
	public void close() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	/**
	 * 在数据库中查找对应账号的用户信息
	 * 
	 * @param strAccount
	 *            需要查询的账号
	 * @return 如果存在返回结果，不存在则返回null
	 */
	public UserInfo findUser(String strAccount) {
		// Unlike queryAll, this query does not catch errors. strAccount is bound as a selection
		// argument rather than written into the SQL.
		Cursor cursor = database.query("user", new String[] { "_id", "account",
				"password" }, "account = ?", new String[] { strAccount }, null, null, null);
		UserInfo[] arrUser = parseCursor(cursor);
		cursor.close();
		// If several rows share the account, only the first one read is returned.
		if (arrUser != null && arrUser.length > 0) {
			return arrUser[0];
		} else {
			return null;
		}
	}
}
