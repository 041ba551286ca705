/*
 * Keeps the channel and game parameters handed in at startup in one process-wide instance.
 * getInstance creates it on first use. Every getter returns null until setParams has run, and a
 * later setParams call replaces all six values at once.
 */
package com.weldatra.paysdk.info;

/**
 * 接入方通过 MCApi.setParams 传入的渠道和游戏参数
 */
public class ChannelInfoSource {

	private static ChannelInfoSource instance;
	private String channelId;
	private String channelName;
	private String gameId;
	private String gameName;
	private String gameAppId;
	private String gameKey;

	public static ChannelInfoSource getInstance() {
		if (instance == null) {
			instance = new ChannelInfoSource();
		}
		return instance;
	}

	/**
	 * Each call overwrites all six fields, so passing null clears a value.
	 */
	public void setParams(String channelId, String channelName, String gameId, String gameName,
			String gameAppId, String gameKey) {
		this.channelId = channelId;
		this.channelName = channelName;
		this.gameId = gameId;
		this.gameName = gameName;
		this.gameAppId = gameAppId;
		this.gameKey = gameKey;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getGameId() {
		return gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public String getGameAppId() {
		return gameAppId;
	}

	public String getGameKey() {
		return gameKey;
	}
}
