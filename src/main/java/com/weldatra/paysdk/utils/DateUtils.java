/*
 * Turns a server timestamp in seconds into a yyyy-MM-dd date, falling back to the input text when
 * it is not a number.
 */
package com.weldatra.paysdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/** 服务器给的秒级时间戳转成 yyyy-MM-dd；不是数字时原样返回 */
	public static String formatTime(String seconds) {
		try {
			// Seconds times 1000 gives milliseconds, e.g. 86400 becomes 86400000; a null input is
			// not caught here.
			long time = Long.parseLong(seconds.trim()) * 1000L;
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
		} catch (NumberFormatException e) {
			return seconds;
		}
	}
}
