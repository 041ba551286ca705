/*
 * Holds one process-wide cookie store, built from a fresh CookieManager, for requests to share.
 */
package com.weldatra.paysdk.utils;

import java.net.CookieManager;
import java.net.CookieStore;

/**
 * 各请求共用的 cookie，保持同一会话
 */
public class CookieHolder {

	public static CookieStore cookieStore = new CookieManager().getCookieStore();
}
