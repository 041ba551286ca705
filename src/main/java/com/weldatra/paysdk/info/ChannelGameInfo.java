/*
 * Singleton holding channel and game identifiers. The constructor reads all five once from
 * ChannelConfig. Each getter falls back to ChannelInfoSource when its field is empty and caches
 * that value in the field. isComplete checks the raw fields without any fallback, so it can report
 * false until the getters have filled the gaps. toString goes through the getters and can
 * therefore trigger those fallbacks.
 */
package com.weldatra.paysdk.info;

import android.text.TextUtils;

import com.weldatra.paysdk.utils.ChannelConfig;
import com.weldatra.paysdk.utils.StringUtil;

/**
 * 渠道和游戏信息
 */
public class ChannelGameInfo {
    private static ChannelGameInfo instance;
    private String channelId;
    private String channelName;
    private String gameId;
    private String gameName;
    private String gameAppId;

    private ChannelGameInfo() {
        // 获取配置的游戏信息和渠道信息
        ChannelConfig channelConfig = new ChannelConfig();
        channelId = channelConfig.readChannelId();
        channelName = channelConfig.readChannelName();
        gameId = channelConfig.readGameId();
        gameName = channelConfig.readGameName();
        gameAppId = channelConfig.readGameAppId();
    }

    /**
     * Created lazily on the first call; the ChannelConfig reads happen at that moment.
     */
    public static ChannelGameInfo getInstance() {
        if (instance == null) {
            instance = new ChannelGameInfo();
        }
        return instance;
    }

    /**
     * 获取渠道ID
     */
    public String getChannelId() { //为空时从ChannelInfoSource读取
        // Example: if ChannelConfig yields an empty channel id, the first call takes
        // ChannelInfoSource's value, and later calls return the cached copy. If that value is also
        // empty, every call asks ChannelInfoSource again.
        if (StringUtil.isEmpty(channelId)) {
            channelId = ChannelInfoSource.getInstance().getChannelId();
        }
        return channelId;
    }

    /**
     * 获取渠道名称
     */
    public String getChannelName() {
        if (StringUtil.isEmpty(channelName)) {
            channelName = ChannelInfoSource.getInstance().getChannelName();
        }
        return channelName;
    }

    /**
     * 获取游戏appId
     */
    public String getGameAppId() {
        if (StringUtil.isEmpty(gameAppId)) {
            gameAppId = ChannelInfoSource.getInstance().getGameAppId();
        }
        return gameAppId;
    }

    /**
     * 获取游戏id
     */
    public String getGameId() {
        if (StringUtil.isEmpty(gameId)) {
            gameId = ChannelInfoSource.getInstance().getGameId();
        }
        return gameId;
    }

    /**
     * 获取游戏名称
     */
    public String getGameName() {
        if (StringUtil.isEmpty(gameName)) {
            gameName = ChannelInfoSource.getInstance().getGameName();
        }
        return gameName;
    }


    /**
     * 是否已配置全部游戏和渠道信息
     */
    public boolean isComplete() {
        // Uses the fields as they stand, so a value only reachable through a getter's fallback
        // counts as missing until that getter has run.
        return !StringUtil.isEmpty(gameId) && !StringUtil.isEmpty(gameName) && !TextUtils.isEmpty(gameAppId) &&
                !TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(channelName);
    }

    @Override
    public String toString() {
        // Output has the form ChannelAndGameInfo{channelId='…', channelName='…', gameId='…',
        // gameName='…', gameAppId='…'}.
        return "ChannelAndGameInfo" +
                "{" + "channelId='" + getChannelId() + "', channelName='" + getChannelName() + "', gameId='" +
                getGameId() + "', gameName='" + getGameName() + "', gameAppId='" + getGameAppId() + "'" + '}';
    }
}
