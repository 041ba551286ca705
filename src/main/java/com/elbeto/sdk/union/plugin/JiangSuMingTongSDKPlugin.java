/*
 * Connects the union SDK plugin base class to the channel SDK reached through MCApiFactory,
 * covering login, logout, payment, role reporting and exit. Login first runs initChannelSDK, which
 * starts the channel SDK at most once, tracks progress in mSDKInitState and hands the result to
 * the pending OnEventChainListener. The init observer resumes login, and the channel login result
 * is checked by tokenCheck on a worker thread before login success is reported. Role reports cache
 * server and role fields, and pay falls back to those when PayInfo leaves them empty. Both logout
 * paths send the last verified user id and token to the game's logout listener.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.weldatra.open.GPExitResult;
import com.weldatra.open.GPSDKInitResult;
import com.weldatra.open.GPUserResult;
import com.weldatra.open.IGPExitObsv;
import com.weldatra.open.IGPSDKInitObsv;
import com.weldatra.open.IGPUserObsv;
import com.weldatra.open.LogoutCallback;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.OrderInfo;
import com.weldatra.open.PayCallback;
import com.weldatra.open.UploadRoleCallBack;

import java.util.Hashtable;

import org.json.JSONObject;

public class JiangSuMingTongSDKPlugin extends AbsSDKPlugin {

    /**
     * SDK初始化状态
     */
    public enum SDKInitState {
        UN_INIT,//未初始化
        INIT_ING,//正在初始化
        INIT_SUCCESS,//初始化成功
        INIT_FAIL//初始化失败
    }

    /**
     * Set to INIT_ING when init starts, then to INIT_SUCCESS or INIT_FAIL by the init observer or
     * the catch block. Only INIT_SUCCESS and INIT_ING stop a new init, so after INIT_FAIL the next
     * login tries again.
     */
    private SDKInitState mSDKInitState = SDKInitState.UN_INIT;
    /**
     * The listener from the latest initChannelSDK call; the init observer and the init catch block
     * report to it.
     */
    private OnEventChainListener mOnLoginEventChainListener;

    /**
     * Overwritten on every onReportRoleInfo, null values included, and read by pay as fallbacks
     * when PayInfo fields are empty.
     */
    private String mCacheServerId;
    private String mCacheServerName;
    private String mCacheRoleId;
    private String mCacheRoleName;
    /**
     * mUserId and mUserToken are set only after tokenVerify succeeds and are put into the logout
     * bundles; before the first verified login they are null.
     */
    private String mUserId;
    private String mUserToken;
    //游戏编号
    private String mGameId;

    public JiangSuMingTongSDKPlugin(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application application) {
        debug("onApplicationCreate");
    }

    @Override
    public void onUSDKInit() {
        debug("onUSDKInit");
    }
    /*
    生命周期
     */

    @Override
    public void onCreate(Activity activity) {
        debug("onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        debug("onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        debug("onRestart");
    }

    @Override
    public void onPause(Activity activity) {
        debug("onPause");
    }

    @Override
    public void onResume(Activity activity) {
        debug("onResume");
        // onResume and onStop are the only lifecycle callbacks here that are forwarded to the
        // channel SDK; the others only log.
        MCApiFactory.getMCApi().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        debug("onStop");
        MCApiFactory.getMCApi().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        debug("onDestroy");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        debug("onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        debug("onActivityResult");
    }
    /*
    登录
    -参数activity ,activity对象
    -请注意onExecute为true时,请务必执行MCApiFactory.getMCApi().startlogin(activity, mLoginCallback);
     */
    @Override
    public void login(final Activity activity) {
        debug("login");
        // Login always goes through initChannelSDK: the listener runs at once if init already
        // succeeded, later from mIgpsdkInitObsv if init starts now, or through the in-flight init
        // if one is running.
        initChannelSDK(activity, new OnEventChainListener() {
            @Override
            public void onExecute(final boolean success, final String message) {
                //注意,如果execute为true,请在UI线程中做登录操作
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            MCApiFactory.getMCApi().startlogin(activity, mLoginCallback);
                        } else {
                            notifyLoginFailed(message);
                        }
                    }
                });
            }
        });
    }
    /*
    注销
    -*参数activity ,activity对象
     */
    @Override
    public void logout(Activity activity) {
        debug("logout");
        // The result of loginout comes back through mLogoutCallback, which initChannelSDK
        // registers.
        MCApiFactory.getMCApi().loginout(activity);

    }
    /*
    SDK支付
     */
    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        debug("pay");
        // serverPayData must be a JSON object; only its money and attach keys are read.
        String serverPayData = payInfo.getServerPayData();
        if (TextUtils.isEmpty(serverPayData)) {
            notifyPayFailed("server pay data is null");
            return;
        }
        try {
            JSONObject job = new JSONObject(serverPayData);
            // optString gives "" for a missing key, so a missing or non-integer money makes
            // Integer.parseInt throw below. The catch block then reports a pay failure, for
            // example "6.00" fails while "600" becomes amount 600.
            String money = job.optString("money");
            String attach = job.optString("attach");
            String productName = "";
            if (!TextUtils.isEmpty(payInfo.getProductName())) {
                productName = payInfo.getProductName();
            } else {
                productName = "游戏充值";
            }
            String roleLevel = "";
            if (!TextUtils.isEmpty(payInfo.getRoleLevel())) {
                roleLevel = payInfo.getRoleLevel();
            }
            String serverId = "";
            // The cached value replaces the passed one only when the passed value is empty and the
            // cache is not. Example: PayInfo server id "" and cache "s7" gives "s7", while both
            // empty gives the empty passed value. The same rule is used for server name, role id
            // and role name.
            if (TextUtils.isEmpty(payInfo.getServerId()) && !TextUtils.isEmpty(mCacheServerId)) {
                serverId = mCacheServerId;
                debug("CP支付传的区服id为空，用缓存的区服id代替");
            } else {
                serverId = payInfo.getServerId();
            }

            String serverName = "";
            if (TextUtils.isEmpty(payInfo.getServerName()) && !TextUtils.isEmpty(mCacheServerName)) {
                serverName = mCacheServerName;
                debug("CP支付传的区服名为空，用缓存的区服名代替");
            } else {
                serverName = payInfo.getServerName();
            }

            String roleId = "";
            if (TextUtils.isEmpty(payInfo.getRoleId()) && !TextUtils.isEmpty(mCacheRoleId)) {
                roleId = mCacheRoleId;
                debug("CP支付传的角色id为空，用缓存的角色id代替");
            } else {
                roleId = payInfo.getRoleId();
            }

            String roleName = "";
            if (TextUtils.isEmpty(payInfo.getRoleName()) && !TextUtils.isEmpty(mCacheRoleName)) {
                roleName = mCacheRoleName;
                debug("CP支付传的角色名为空，用缓存的角色名代替");
            } else {
                roleName = payInfo.getRoleName();
            }

            // The description is always the fixed recharge text, extendInfo carries attach back to
            // the game, and the outcome arrives in mPayCallback.
            final OrderInfo order = new OrderInfo();
            order.setProductName(productName);//商品名称
            order.setProductDesc("游戏充值");//商品描述
            order.setAmount(Integer.parseInt(money));//商品的价格
            order.setExtendInfo(attach);//希望回调给CP的数据
            order.setServerName(serverName);//区服的名称
            order.setRoleName(roleName);//角色的名称
            order.setGameServerId(serverId);//游戏服务器的id
            MCApiFactory.getMCApi().pay(activity, order, mPayCallback);

        } catch (Exception e) {
            e.printStackTrace();
            debug("pay->catch->" + e.getMessage());
            notifyPayFailed(TextUtils.isEmpty(e.getMessage()) ? "支付失败." : e.getMessage());
        }
    }

    /*
    上报角色信息
     */
    @Override
    public void onReportRoleInfo(RoleInfo roleInfo) {
        if (roleInfo != null) {
            debug("SDKPlugin.onReportRoleInfo->" + roleInfo.getType());
            // The cache is updated before reportRoleInfo runs, so a later pay can use these values
            // even if the upload fails.
            mCacheServerId = roleInfo.getServerId();
            mCacheServerName = roleInfo.getServerName();
            mCacheRoleId = roleInfo.getRoleId();
            mCacheRoleName = roleInfo.getRoleName();
            debug("缓存角色信息->cacheServerId=" + mCacheServerId + ",cacheServerName=" + mCacheServerName + ",cacheRoleId=" + mCacheRoleId + ",cacheRoleName=" + mCacheRoleName);
        } else {
            debug("SDKPlugin.onReportRoleInfo->null");
        }

        // Called for null too; reportRoleInfo returns at once in that case.
        reportRoleInfo(roleInfo);
    }

    /**
     * 退出游戏
     */
    @Override
    public void exit(final Activity activity, RoleInfo roleInfo, OnExitListener listener) {
        debug("退出");
        //退出接口
        MCApiFactory.getMCApi().exitDialog(activity, new IGPExitObsv() {
            @Override
            public void onExitFinish(GPExitResult exitResult) {
                debug("SDKPlugin.onExitFinish->resultCode:" + exitResult.mResultCode);
                // Only -2, logged as the confirm button, ends the game: first the floating window
                // is stopped, then all activities finish, then the process is killed. Any other
                // code is only logged and the game keeps running.
                if (exitResult.mResultCode == -2) {
                    //1、调用SDK关闭悬浮窗方法
                    debug("SDKPlugin.onExitFinish->点击了退出程序确认弹窗中确定按钮");
                    MCApiFactory.getMCApi().stopFloating(activity);
                    //2、关闭所有Activity
                    finishAllActivity();
                    //3、退出游戏进程
                    killProcess();
                } else {
                    debug("SDKPlugin.onExitFinish->调⽤退出弹窗失败");
                }

            }
        });
    }

    /*
    token校验
     */
    private void tokenCheck(final String uid, final String token) {
        // tokenVerify is called synchronously, so it runs on its own thread, and the login
        // notifications are sent from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<String, Object> params = new Hashtable<>();
                    params.put("token", token);
                    params.put("user_id", uid);
                    // A null response and any exception both end in the same generic login failure
                    // message.
                    TokenVerifyResponse resp = tokenVerify(getCurrentActivity(), uid, params);
                    if (resp != null) {
                        if (resp.isSuccess()) {
                            UserInfo ui = createUsdkUserInfo(resp);
                            // The current user is set and the id and token are stored before
                            // notifyLoginSuccess, so a logout right after login already sends this
                            // user's data.
                            setCurrentUser(ui);
                            mUserId = ui.getUserId();
                            mUserToken = ui.getToken();
                            notifyLoginSuccess(ui);
                        } else {
                            notifyLoginFailed(resp.getRespMsg());
                        }
                    } else {
                        notifyLoginFailed("登录失败.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败.");
                }

            }
        }).start();
    }

    /*
    上报角色信息
     */
    private void reportRoleInfo(RoleInfo roleInfo) {
        if (roleInfo == null) {
            return;
        }
        String serverId = "";
        String serverName = "";
        String roleId = "";
        String roleName = "";
        String roleLevel = "";
        String rolePower = "";
        // Empty server id, server name, role name and role level become "0". Only these four
        // values are passed to uploadRole, together with mGameId.
        if (!TextUtils.isEmpty(roleInfo.getServerId())) {
            serverId = roleInfo.getServerId();
        } else {
            serverId = "0";
        }

        if (!TextUtils.isEmpty(roleInfo.getServerName())) {
            serverName = roleInfo.getServerName();
        } else {
            serverName = "0";
        }
        if (!TextUtils.isEmpty(roleInfo.getRoleId())) {
            roleId = roleInfo.getRoleId();
        }
        if (!TextUtils.isEmpty(roleInfo.getRoleName())) {
            roleName = roleInfo.getRoleName();
        } else {
            roleName = "0";
        }

        if (!TextUtils.isEmpty(roleInfo.getRoleLevel())) {
            roleLevel = roleInfo.getRoleLevel();
        } else {
            roleLevel = "0";
        }
        if (!TextUtils.isEmpty(roleInfo.getRolePower())) {
            rolePower = roleInfo.getRolePower();
        }

        // mGameId is set only in initChannelSDK, so it is null when a role is reported before any
        // login has started init.
        MCApiFactory.getMCApi().uploadRole(getCurrentActivity(), mGameId,
                serverId, serverName, roleName, roleLevel, mUploadRoleCallBack);
    }

    /*
    初始化渠道SDK
     */
    private void initChannelSDK(Activity activity, OnEventChainListener onEventChainListener) {
        // The listener is stored before the state checks, so during INIT_ING the newest caller
        // replaces the earlier one and only it gets the init result.
        mOnLoginEventChainListener = onEventChainListener;
        if (mSDKInitState == SDKInitState.INIT_SUCCESS) {
            if (onEventChainListener != null) {
                onEventChainListener.onExecute(true, "渠道SDK已初始化成功");
            }
            return;
        }
        // Returns without calling the listener; the result will come from mIgpsdkInitObsv when the
        // running init ends.
        if (mSDKInitState == SDKInitState.INIT_ING) {
            debug("渠道SDK正在初始化，请稍候");
            return;
        }
        initChannelSDK(activity);
    }

    private void initChannelSDK(Activity activity) {
        // The state is set before anything that can throw, so calls made while this init is
        // running see INIT_ING.
        mSDKInitState = SDKInitState.INIT_ING;
        try {
            String sdkParamsStr = getSDKParams();
            // getSDKParams must return JSON; missing keys become "" through optString, and only a
            // parse failure or exception reaches the catch block.
            JSONObject job = new JSONObject(sdkParamsStr);
            String gameId = job.optString("gameId");
            String gameName = job.optString("gameName");
            String gameAppId = job.optString("gameAppId");
            String gameKey = job.optString("gameKey");
            String gameUrl = job.optString("gameUrl");
            mGameId = gameId;
            debug("SDKManager->initChannelSDK->gameId:" + gameId + ",gameName:" + gameName + ",gameAppId:" + gameAppId + ",gameUrl:" + gameUrl);
            MCApiFactory.getMCApi().setParams("0",
                    "自然注册",//渠道字符串，为渠道标示
                    gameId,//游戏id
                    gameName,//游戏名字
                    gameAppId,//游戏的AppId
                    gameKey,//游戏和后台交互秘钥key
                    gameUrl);//游戏链接url
            // The init result arrives asynchronously in mIgpsdkInitObsv. The logout and
            // personal-center exit observers are registered in the same attempt, right after init
            // is called.
            MCApiFactory.getMCApi().init(activity, mIgpsdkInitObsv);
            MCApiFactory.getMCApi().initLogoutCallback(mLogoutCallback);//切换账号执行
            //不需要数据统计
            MCApiFactory.getMCApi().setTrack(false, "", "", "");
            MCApiFactory.getMCApi().initExitFromPersonInfoParams(mExitObsvPerson);

        } catch (Exception e) {
            e.printStackTrace();
            debug("SDKManager->initChannelSDK fail->" + e.getMessage());
            // A failed setup marks INIT_FAIL and reports false to the waiting login, so the next
            // login starts init again.
            mSDKInitState = SDKInitState.INIT_FAIL;
            if (mOnLoginEventChainListener != null) {
                mOnLoginEventChainListener.onExecute(false, "渠道SDK参数配置错误");
            }
        }
    }
    //SDK初始化回调
    private final IGPSDKInitObsv mIgpsdkInitObsv = new IGPSDKInitObsv() {

        @Override
        public void onInitFinish(GPSDKInitResult gpsdkInitResult) {

            int errcode = gpsdkInitResult.mInitErrCode;
            // Only codes 1, -1 and -3 are handled. Any other code leaves mSDKInitState at INIT_ING
            // and leaves the pending listener uncalled.
            switch (errcode) {

                case 1:
                    //初始化成功
                    mSDKInitState = SDKInitState.INIT_SUCCESS;
                    if (mOnLoginEventChainListener != null) {
                        mOnLoginEventChainListener.onExecute(true, "渠道SDK初始化成功");
                    }
                    break;
                case -1:
                    //游戏参数配置不正确
                    mSDKInitState = SDKInitState.INIT_FAIL;
                    if (mOnLoginEventChainListener != null) {
                        mOnLoginEventChainListener.onExecute(false, "游戏参数配置不正确");
                    }
                    break;
                case -3:
                    //初始化网络错误
                    mSDKInitState = SDKInitState.INIT_FAIL;
                    if (mOnLoginEventChainListener != null) {
                        mOnLoginEventChainListener.onExecute(false, "初始化网络错误");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    //登录回调
    private final IGPUserObsv mLoginCallback = new IGPUserObsv() {

        @Override
        public void onFinish(GPUserResult gpUserResult) {
            debug("MCApiFactory.startlogin.onFinish->errCode:" + gpUserResult.getmErrCode());
            // Only -1 and 1 are handled; any other code is just logged and sends no login
            // notification.
            switch (gpUserResult.getmErrCode()) {

                case -1:
                    debug("MCApiFactory.startlogin.onFinish->sdk登录失败");
                    notifyLoginFailed("渠道SDK登录失败.");
                    break;
                case 1:
                    String uid = gpUserResult.getAccountNo();
                    String token = gpUserResult.getToken();
                    String birthday = gpUserResult.getBirthday();
                    debug("MCApiFactory.startlogin.onFinish->sdk登录成功->userId:" + uid + ",birthday:" + birthday);
                    // The channel account number and token must pass server verification in
                    // tokenCheck before login success is reported.
                    tokenCheck(uid, token);
                    break;
            }
        }
    };
    //注销
    private final LogoutCallback mLogoutCallback = new LogoutCallback() {

        @Override
        public void logoutResult(String s) {

            //注销回调
            if ("1".equals(s)) {
                //注销成功
                MCApiFactory.getMCApi().stopFloating(getCurrentActivity());//关闭悬浮窗

                //通知游戏注销
                if (getOnSdkLogoutListener() != null) {
                    debug("MCApiFactory.logoutResult->通知游戏登出");
                    Bundle bundle = new Bundle();
                    bundle.putString("key_user_id", mUserId);
                    bundle.putString("key_token", mUserToken);
                    getOnSdkLogoutListener().onLogout(bundle);
                } else {
                    debug("MCApiFactory.logoutResult->getOnSdkLogoutListener() is null");
                }
            } else {
                //注销失败
                debug("MCApiFactory.logoutResult->注销失败");
            }

        }
    };
    //支付回调
    private final PayCallback mPayCallback = new PayCallback() {

        @Override
        public void callback(String s) {

            debug("MCApiFactory.pay.callback->errorCode:" + s);
            // Here only "0" means success; any other string, null included, is a failure. The
            // logout and upload callbacks use "1" for success.
            if ("0".equals(s)) {
                //支付成功
                debug("MCApiFactory.pay.callback->支付成功");
                notifyPaySuccess();
            } else {
                //支付失败
                debug("MCApiFactory.pay.callback->支付失败");
                notifyPayFailed("支付失败.");
            }

        }
    };
    //上报角色信息回调
    private final UploadRoleCallBack mUploadRoleCallBack = new UploadRoleCallBack() {
        @Override
        public void onUploadComplete(String s) {
            // The upload result is only logged and changes no state.
            if ("1".equals(s)) {
                //上传角色成功
                debug("MCApiFactory.uploadRole.onUploadComplete->上传角色成功");
            } else {
                //上传角色失败
                debug("MCApiFactory.uploadRole.onUploadComplete->上传角色失败");
            }

        }
    };
    //个人中心退出回调
    private final IGPExitObsv mExitObsvPerson = new IGPExitObsv() {

        @Override
        public void onExitFinish(GPExitResult gpExitResult) {

            // Only -4 from the personal center is handled, the same way as a successful
            // switch-account logout; other codes are ignored.
            if (gpExitResult.mResultCode == -4) {
                MCApiFactory.getMCApi().stopFloating(getCurrentActivity());//关闭悬浮窗
                //通知游戏注销
                if (getOnSdkLogoutListener() != null) {
                    debug("MCApiFactory->退出回调:执行SDK个人中心退出方法");
                    Bundle bundle = new Bundle();
                    bundle.putString("key_user_id", mUserId);
                    bundle.putString("key_token", mUserToken);
                    getOnSdkLogoutListener().onLogout(bundle);
                } else {
                    debug("MCApiFactory.logoutResult->getOnSdkLogoutListener() is null");
                }
            }

        }
    };

}
