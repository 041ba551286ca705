/*
 * Builds the signed, Base64-encoded request body from a parameter map, with the game key read from
 * ChannelInfoSource at signing time.
 */
package com.weldatra.paysdk.utils;

import com.weldatra.paysdk.info.ChannelInfoSource;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数签名：全部参数加 md5_sign 组成 JSON，再整体 Base64 作为 POST 请求体。
 * md5_sign = md5(按 key 升序拼接的各值 + 游戏 key)，小写十六进制。
 */
public class SignUtils {

	public static String sign(Map<String, String> map) {
		try {
			// TreeMap orders keys, so values are concatenated in ascending key order, e.g. {b=2,
			// a=1} gives "12" before the game key.
			TreeMap<String, String> sorted = new TreeMap<String, String>(map);
			JSONObject json = new JSONObject();
			StringBuilder values = new StringBuilder();
			for (Map.Entry<String, String> entry : sorted.entrySet()) {
				// Null values become empty strings both in the JSON and in the signed text.
				String value = entry.getValue() == null ? "" : entry.getValue();
				json.put(entry.getKey(), value);
				values.append(value);
			}
			String gameKey = ChannelInfoSource.getInstance().getGameKey();
			values.append(gameKey == null ? "" : gameKey);
			json.put("md5_sign", md5(values.toString()));
			return StringCodec.encode(json.toString());
		} catch (Exception e) {
			Logger.error("SignUtils", "sign:" + e);
			return "";
		}
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff and %02x gives two lowercase hex digits per byte, 32 characters
			// for the 16-byte digest.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
