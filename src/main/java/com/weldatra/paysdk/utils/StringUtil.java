/*
 * Null-tolerant string helpers: a blank check and a concatenation that treats null as empty.
 */
package com.weldatra.paysdk.utils;

public class StringUtil {

	/** null、空串或只有空白时为 true */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** 两段文字相接，null 按空串处理 */
	public static String combine(String first, String second) {
		// e.g. combine(null, "a") gives "a".
		return (first == null ? "" : first) + (second == null ? "" : second);
	}
}
