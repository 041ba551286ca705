/*
 * Holds the current user's info in a lazily created singleton and maps its fields to user-facing
 * getters. logout asks for confirmation in a dialog, then announces the user offline, swaps in a
 * fresh ChannelAndGameInfo, reports "1" to the LogoutCallback and resets the global FlagControl
 * switches. Each getter returns an empty string only when userInfo is null; otherwise it returns
 * the stored value unchanged, so the result can still be null.
 */
package com.weldatra.paysdk.info;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.weldatra.open.FlagControl;
import com.weldatra.open.LogoutCallback;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.dialog.DialogHelper;
import com.weldatra.paysdk.model.ChannelAndGameInfo;

public class UserModel {

    private static UserModel instance = null;
    private boolean flag;

    /**
     * 保存当前用户的信息
     */
    public ChannelAndGameInfo userInfo = null;

    /**
     * The constructor is public, so instances other than the singleton can be made; getInstance
     * only hands out the first one it creates.
     */
    public UserModel()
    {
        this.userInfo = new ChannelAndGameInfo();
        this.flag = false;
    }

    public static UserModel getInstance()
    {
        if (instance == null)
            instance = new UserModel();
        return instance;
    }

    public void logout(final Activity activity, final LogoutCallback logoutCallback)
    {
        // The login check uses getUsername, which reads the user id, so logout works only after a
        // user id has been set.
        if (TextUtils.isEmpty(UserModel.getInstance().getUsername()))
        {
            ToastUtil.show(activity,"用户未登录");
            return;
        }
        DialogHelper.createDialog(activity,"提示","您确定要退出当前账号吗？", activity,"确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //注销服务器
                MCApiFactory.getMCApi().offLineAnnounce(activity);
                // Replaces the object rather than clearing it, so code that still holds the old
                // ChannelAndGameInfo keeps the logged-out user's values.
                userInfo = new ChannelAndGameInfo();
                if (logoutCallback != null) {
                    logoutCallback.logoutResult("1");
                }
                // FlagControl fields are static, so these resets apply to every caller in the
                // process.
                FlagControl.flag = true;
                FlagControl.isLogin = false;
                FlagControl.isStart = false;
                FlagControl.isJump = false;
                FlagControl.isJump2 = false;
                FlagControl.isJumpFromBaseToBase = false;
                FlagControl.isFloatingOpen = false;
                ToastUtil.show(activity, "已退出登录");
            }
        }).show();
    }

    public void setFlag(boolean flag)
    {
        this.flag = flag;
    }

    /**
     * Each getter reads a field under a different name: uid is the account, token the channel id,
     * nickname the channel account, account the channel token, and so on below.
     */
    public String getUid()
    {
        if (userInfo == null)
            return "";
        else
            return userInfo.getAccount();
    }

    public String getToken()
    {
        if (userInfo == null)
            return "";
        else
            return userInfo.getChannelId();
    }

    public String getNickname()
    {
        if (userInfo == null)
            return "";
        else
            return userInfo.getChannelAccount();
    }

    public String getAccount()
    {
        if (userInfo == null)
            return "";
        else
            return userInfo.getChannelToken();
    }

    public String getRealName()
    {
        if (userInfo == null)
            return "";
        else
            return userInfo.getGameName();
    }

    public String getPhone()
    {
        if (userInfo == null)
            return "";
        else
            return userInfo.getPhoneNumber();
    }

    /**
     * Concatenation with an empty string turns the stored money value into text, so an integer 12
     * becomes "12".
     */
    public String getUserLevel()
    {
        if (userInfo == null)
            return "";
        else
            return "" + userInfo.getPlatformMoney();
    }

    public String getVipLevel()
    {
        if (userInfo == null)
            return "";
        else
            return "" + userInfo.getBindPtbMoney();
    }

    public String getUsername()
    {
        if (userInfo == null)
            return "";
        else
            return userInfo.getUserId();
    }

    public String getEmail()
    {
        if (userInfo == null)
            return "";
        else
            return userInfo.getMainUserId();
    }
}
