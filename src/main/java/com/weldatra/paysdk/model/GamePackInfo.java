/*
 * Carries one gift pack's details as strings, filled through setters and read back through
 * getters. The image url, name and effective dates start empty; the rest start null. gameId and
 * gameName can only be set here. useId, createTime, giftId and effectiveDates have no accessors at
 * all, so toString always shows them at their initial values.
 */
package com.weldatra.paysdk.model;

/**
 * 礼包实体
 */
public class GamePackInfo {
    private String id;//ID
    private String gameId;//游戏ID
    private String gameName;//游戏名称
    private String useId;//用户ID
    private String createTime;//创建时间
    private String giftId;//礼品ID
    private String packImageUrl = "";//礼包url
    private String packName = "";//礼包名称
    private String effectiveDates = "";//有效期
    private String packDesc;//礼包描述
    private String packCode;//礼包码
    /**
     * The claim status is kept as text, so comparisons against it are string comparisons.
     */
    private String packStatus;//礼包领取状态
    /**
     * The remaining count is a string and is never parsed here.
     */
    private String packNumber;//礼包剩余个数
    /**
     * Start and end times are stored as given, with no parsing or ordering check between them.
     */
    private String startTime;//礼包开始时间
    private String endTime;//礼包结束时间
    private String packType;//礼包类型
    /**
     * packKey and packType have getters and setters but are left out of toString.
     */
    private String packKey;//礼包唯一key

    public String getPackKey() {
        return packKey;
    }

    public void setPackKey(String packKey) {
        this.packKey = packKey;
    }

    public String getPackType() {
        return packType;
    }

    public void setPackType(String packType) {
        this.packType = packType;
    }

    public String getPackNumber() {
        return packNumber;
    }

    public void setPackNumber(String packNumber) {
        this.packNumber = packNumber;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPackImageUrl() {
        return packImageUrl;
    }

    public void setPackImageUrl(String packImageUrl) {
        this.packImageUrl = packImageUrl;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getPackDesc() {
        return packDesc;
    }

    public void setPackDesc(String packDesc) {
        this.packDesc = packDesc;
    }

    public String getPackCode() {
        return packCode;
    }

    public void setPackCode(String packCode) {
        this.packCode = packCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackStatus() {
        return packStatus;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }


    public void setGameName(String gameName) {
        this.gameName = gameName;
    }


    public void setPackStatus(String packStatus) {
        this.packStatus = packStatus;
    }


    /**
     * Null fields print inside quotes as the text null, for example packDesc='null'.
     */
    @Override
    public String toString() {
        return "GamePackInfo{" +
                "id='" + id + '\'' +
                ", gameId='" + gameId + '\'' +
                ", gameName='" + gameName + '\'' +
                ", useId='" + useId + '\'' +
                ", createTime='" + createTime + '\'' +
                ", giftId='" + giftId + '\'' +
                ", packImageUrl='" + packImageUrl + '\'' +
                ", packName='" + packName + '\'' +
                ", effectiveDates='" + effectiveDates + '\'' +
                ", packDesc='" + packDesc + '\'' +
                ", packCode='" + packCode + '\'' +
                ", packStatus='" + packStatus + '\'' +
                ", packNumber='" + packNumber + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                '}';
    }
}
