/*
 * Hands login outcomes to the observer the game registered. startLogin stores the game activity
 * and the observer. Later success, failure or cancel calls become a GPUserResult passed to that
 * observer; success also keeps the user and opens the transparent screen. Results produced before
 * startLogin, or with a null observer, are dropped silently.
 */
package com.weldatra.paysdk.info;

import android.app.Activity;
import android.content.Intent;

import com.weldatra.open.GPUserResult;
import com.weldatra.open.IGPUserObsv;
import com.weldatra.paysdk.activity.MCLoginActivity;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.model.PaymentParams;

/**
 * 把登录结果交给 MCApi.startlogin 收到的 IGPUserObsv：成功 1（账号编号即服务器的用户 id、token、生日），
 * 失败或取消 -1。
 */
public class LoginManager {

    private static LoginManager instance;
    private Activity activity;
    private IGPUserObsv userObsv;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** 开始登录时记下游戏界面和结果回调 */
    public void startLogin(Activity activity, IGPUserObsv userObsv) {
        this.activity = activity;
        this.userObsv = userObsv;
    }

    /**
     * 主号登录为 (true, true, true)，小号登录为 (true, false, false)；成功的都按同样方式交出。
     * user 为登录请求的结果：用户 id 在 extraData，token 在 sign，生日在 returnUrl。
     * 之后打开透明界面设置浮标。
     */
    public void loginSuccess(boolean success, boolean mainAccount, boolean checkRealName, PaymentParams user) {
        MCLoginActivity.keepUser(user);
        notifyResult(new GPUserResult(1, user.getExtraData(), user.getSign(), user.getReturnUrl()));
        // The transparent screen starts only when startLogin was given a non-null activity.
        if (activity != null) {
            activity.startActivity(new Intent(activity, TransparencyActivity.class));
        }
    }

    public void loginFail() {
        notifyResult(new GPUserResult(-1, null, null, null));
    }

    /**
     * Cancel sends the same -1 result as a failure, so the observer cannot tell the two apart.
     */
    public void cancel() {
        notifyResult(new GPUserResult(-1, null, null, null));
    }

    private void notifyResult(GPUserResult result) {
        if (userObsv != null) {
            userObsv.onFinish(result);
        }
    }
}
