/*
 * Loads a properties file from the classpath once, in the constructor, and serves its channel and
 * game entries. Each read method returns the stored value, or an empty string when the key or the
 * whole file is missing.
 */
package com.weldatra.paysdk.utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 读取随包打入的渠道和游戏配置（类路径上的 mc_channel.properties）。
 * 值为空时由 ChannelGameInfo 改从 ChannelInfoSource 读取。
 */
public class ChannelConfig {

	private static final String FILE = "/mc_channel.properties";
	private final Properties values = new Properties();

	public ChannelConfig() {
		// The leading slash makes the path relative to the classpath root rather than to this
		// class's package.
		InputStream in = ChannelConfig.class.getResourceAsStream(FILE);
		if (in == null) {
			Logger.warn("ChannelConfig", FILE + " not packed");
			return;
		}
		try {
			// The file is read as UTF-8 so that non-ASCII names load intact.
			values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			in.close();
		} catch (Exception e) {
			Logger.error("ChannelConfig", "read " + FILE + ":" + e);
		}
	}

	public String readChannelId() {
		return values.getProperty("channel_id", "");
	}

	public String readChannelName() {
		return values.getProperty("channel_name", "");
	}

	public String readGameId() {
		return values.getProperty("game_id", "");
	}

	public String readGameName() {
		return values.getProperty("game_name", "");
	}

	public String readGameAppId() {
		return values.getProperty("game_appid", "");
	}
}
