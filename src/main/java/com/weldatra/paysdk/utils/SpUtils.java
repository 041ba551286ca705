/*
 * Reads and writes strings in the SDK's private SharedPreferences file named mc_sdk.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;

/**
 * SDK 的 SharedPreferences 读写
 */
public class SpUtils {

	private static final String PREFS_NAME = "mc_sdk";

	public static void putString(String key, String value, Context context) {
		// apply() writes to disk in the background; getString sees the new value at once.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static String getString(String key, Context context) {
		// A missing key reads as an empty string, not null.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
	}
}
