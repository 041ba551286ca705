/*
 * Base64-encodes UTF-8 text for request bodies and decodes server replies back to raw bytes.
 */
package com.weldatra.paysdk.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 请求体和服务端回复的编码：UTF-8 文本的 Base64（无换行）。
 */
public class StringCodec {

	public static String encode(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static byte[] decode(String s) {
		// Throws IllegalArgumentException on text that is not valid Base64.
		return Base64.getDecoder().decode(s);
	}
}
