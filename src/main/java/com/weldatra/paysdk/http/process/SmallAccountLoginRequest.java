/*
 * Runs two logins that report to a caller's Handler with the same message shape. execute signs
 * account, password and game id into a request body and hands it to LoginRequest for the
 * /User/login call, which does its own parsing and messaging. post logs the current main account's
 * token into the chosen small account through RequestSender. It builds the PaymentParams result
 * from the setter values plus the reply. Fields are filled by setters and read only when a request
 * starts, so set them before calling execute or post.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.http.RequestSender;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.model.PaymentParams;
import com.weldatra.paysdk.net.request.LoginRequest;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.SignUtils;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * execute: 账号密码登录（LoginRequest），what 1 带 PaymentParams / what 2 带错误信息。
 * post: 当前主号登录所选小号，what 1 带 PaymentParams（与登录结果同一载体）/ what 2 带错误信息。
 */
public class SmallAccountLoginRequest {

    private String account;
    private String password;
    private String smallAccountId;
    private String smallAccountName;
    private String code;

    /**
     * Signs the map with SignUtils and wraps the result as the raw POST body. Returns null when
     * the string entity cannot be encoded, and execute passes that null on as is.
     */
    private RequestParams buildParams(Map<String, String> map) {
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.setBodyEntity(new StringEntity(SignUtils.sign(map)));
        } catch (UnsupportedEncodingException e) {
            Logger.error("SmallAccountLoginRequest", "fun#post UnsupportedEncodingException:" + e);
            return null;
        }
        return requestParams;
    }

    public void execute(Handler handler) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("account", account);
        map.put("password", password);
        map.put("game_id", ChannelGameInfo.getInstance().getGameId());
        new LoginRequest(handler, account, password).postLogin(ApiConfig.getInstance().getBaseUrl() + "/User/login", buildParams(map), null);
    }

    public void post(final Handler handler) {
        Map<String, String> map = new HashMap<String, String>();
        // The token is read from UserModel at call time. small_id, small_name and code are sent
        // exactly as set through the setters.
        map.put("token", UserModel.getInstance().getToken());
        map.put("small_id", smallAccountId);
        map.put("small_name", smallAccountName);
        map.put("code", code);
        String url = ApiConfig.getInstance().getBaseUrl() + "/User/smallAccountLogin";
        RequestSender.postAndNotify(url, map, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                // Anything but what 1 from RequestSender is treated as a network failure.
                if (reply.what != 1) {
                    sendResult(handler, 2, "网络异常");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject((String) reply.obj);
                    if (jsonObject.optInt("status") != 1) {
                        // On rejection the text is return_msg, which optString turns into an empty
                        // string when absent.
                        sendResult(handler, 2, jsonObject.optString("return_msg"));
                        return;
                    }
                    // 与 LoginRequest 相同的字段约定：账号在 cpOrderId，状态在 productDesc，token 在 sign
                    PaymentParams user = new PaymentParams();
                    // The account name and id come from this object's setters, not from the reply.
                    // productDesc is fixed to "1" as the status value.
                    user.setCpOrderId(smallAccountName);
                    user.setExtraData(smallAccountId);
                    user.setProductDesc("1");
                    // token, age_status and birthday come from the reply. Missing ones become ""
                    // or 0 rather than failing, so a success can carry an empty token.
                    user.setSign(jsonObject.optString("token"));
                    user.setPayType(jsonObject.optInt("age_status"));
                    user.setReturnUrl(jsonObject.optString("birthday"));
                    sendResult(handler, 1, user);
                } catch (Exception e) {
                    sendResult(handler, 2, "解析数据异常");
                }
            }
        });
    }

    private void sendResult(Handler handler, int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSmallAccountId(String smallAccountId) {
        this.smallAccountId = smallAccountId;
    }

    public void setSmallAccountName(String smallAccountName) {
        this.smallAccountName = smallAccountName;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
