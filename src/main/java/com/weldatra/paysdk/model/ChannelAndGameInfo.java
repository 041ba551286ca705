/*
 * Holds one user's account, balances, game and channel details as a mutable bean filled through
 * setters. Most string fields start empty, while password, the four channel fields, the game id
 * and eMail start null. userRegisteType starts at -1 and both balances at 0. eMail has no accessor
 * here, so toString prints null for it.
 */
package com.weldatra.paysdk.model;

public class ChannelAndGameInfo {

    private String account = "";//账号
    private String password;//密码
    /**
     * Has no initializer, so it starts at 0 like platformMoney.
     */
    private float bindPtbMoney;//绑定的平台币余额
    private float platformMoney = 0;//余额
    private String nikeName = "";//昵称
    private String gameName = "";//游戏名称
    private String phoneNumber = "";//手机号码
    private String userId = "";//用户Id
    /**
     * Starts null, unlike userId and account, so readers must handle null here.
     */
    private String channelId;//渠道id
    private String id;//游戏id
    /**
     * The main account id and password start empty rather than null.
     */
    private String mainUserId = "";//主账号的用户ID
    private String mainUserPassword = ""; //主账号密码
    /**
     * channelToken, channelName and channelAccount start null and are absent from toString.
     */
    private String channelToken;
    private String channelName; /* 渠道名称*/
    private String channelAccount; /* 渠道账号 */
    private String eMail;/* 邮箱 */

    /**
     * -1 is the value before any type is set; setUserRegisteType accepts any int without checking.
     */
    private int userRegisteType = -1; //用户类型
    public String getChannelToken() {
        return channelToken;
    }

    public void setPlatformMoney(float platformMoney) {
        this.platformMoney = platformMoney;
    }

    public void setUserRegisteType(int userRegisteType) {
        this.userRegisteType = userRegisteType;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public String getChannelAccount() {
        return channelAccount;
    }

    public void setBindPtbMoney(float bindPtbMoney) {
        this.bindPtbMoney = bindPtbMoney;
    }

    public void setChannelAccount(String channelAccount) {
        this.channelAccount = channelAccount;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    /**
     * Both balances are floats, so an amount such as 0.1 is held only approximately.
     */
    public float getPlatformMoney() {
        return platformMoney;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public float getBindPtbMoney() {
        return bindPtbMoney;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setMainUserId(String mainUserId) {
        this.mainUserId = mainUserId;
    }

    public String getId() {
        return id;
    }

    public void setMainUserPassword(String mainUserPassword) {
        this.mainUserPassword = mainUserPassword;
    }

    public int getUserRegisteType() {
        return userRegisteType;
    }

    public String getMainUserId() {
        return mainUserId;
    }
    public String getMainUserPassword() {
        return mainUserPassword;
    }


    @Override
    public String toString() {
        // Prints the account, game and main account fields, including password and
        // mainUserPassword as stored. Null strings appear as the text null.
        return "ChannelAndGameinfo{" +
                "account='" + account + '\'' +
                ", password='" + password + '\'' +
                ", nikeName='" + nikeName + '\'' +
                ", platformMoney=" + platformMoney +
                ", bindPtbMoney=" + bindPtbMoney +
                ", gameName='" + gameName + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", userId='" + userId + '\'' +
                ", id='" + id + '\'' +
                ", userRegisteType=" + userRegisteType +
                ", eMail=" + eMail +
                ", mainUserId="+mainUserId +
                "', mainUserPassword="+ mainUserPassword +
                '\''+
                '}';
    }
}
