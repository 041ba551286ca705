/*
 * Finishes a third-party login: onCreate reads the auth extras and posts them to the server's
 * thirdLogin endpoint, and thirdLoginHandler turns the reply into either LoginManager.loginSuccess
 * or loginFail. Each handled reply, like the early exit when no token arrives, ends with finish(),
 * so the activity closes once one outcome has been delivered.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.http.RequestSender;
import com.weldatra.paysdk.info.LoginManager;
import com.weldatra.paysdk.model.PaymentParams;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方授权结果（ThirdLoginActivity 传入 restype、openId/wbuid、accessToken）：
 * token 非空时向服务器完成登录并交给 LoginManager，token 为空则登录失败。
 */
public class MCControlResActivity extends MCBaseActivity {

    /**
     * A what of 1 is parsed as a JSON reply; any other what shows msg.obj as the toast text before
     * loginFail.
     */
    Handler thirdLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String message = msg.obj.toString();
            if (msg.what == 1) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    if (jsonObject.optInt("status") == 1) {
                        // Reply fields are packed into PaymentParams under other names: account as
                        // cpOrderId, user_id as extraData, token as sign, isAdult as payType,
                        // birthday as returnUrl; MCLoginActivity.keepUser reads cpOrderId, sign
                        // and extraData back with the same meaning.
                        PaymentParams user = new PaymentParams();
                        user.setCpOrderId(jsonObject.optString("account"));
                        user.setExtraData(jsonObject.optString("user_id"));
                        user.setSign(jsonObject.optString("token"));
                        user.setProductDesc("1");
                        user.setPayType(jsonObject.optInt("isAdult"));
                        user.setReturnUrl(jsonObject.optString("birthday"));
                        LoginManager.getInstance().loginSuccess(true, true, true, user);
                        finish();
                        return;
                    }
                    // Any status other than 1 shows the server's return_msg; a parse failure
                    // replaces it with a fixed error string.
                    message = jsonObject.optString("return_msg");
                } catch (Exception e) {
                    message = "解析数据异常";
                }
            }
            ToastUtil.show(MCControlResActivity.this, message);
            LoginManager.getInstance().loginFail();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        String resType = bundle.getString("restype", "");
        String accessToken = bundle.getString("accessToken", "");
        // An empty or absent token fails at once, without any request.
        if (TextUtils.isEmpty(accessToken)) {
            LoginManager.getInstance().loginFail();
            finish();
            return;
        }
        // 微博带 wbuid，QQ 带 openId，百度只有 token
        String openId = "wblogin".equals(resType) ? bundle.getString("wbuid", "") : bundle.getString("openId", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("login_type", resType);
        map.put("open_id", openId);
        map.put("access_token", accessToken);
        RequestSender.postAndNotify(ApiConfig.getInstance().getBaseUrl() + "/User/thirdLogin", map, thirdLoginHandler);
    }
}
