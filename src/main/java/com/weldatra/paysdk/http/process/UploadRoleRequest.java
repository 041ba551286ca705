/*
 * Reports a player's server, role name and level to the upload-role endpoint and posts the result
 * to a caller's Handler. Setters fill the fields, and execute signs them, together with the game
 * id from ChannelGameInfo, into a POST body. It sends that body with a fresh HttpUtils. Each
 * outcome ends in one message, including a body that cannot be built: 102 with a fixed success
 * text, or 103 with reason text.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.http.ResponseDecoder;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 上报角色信息：成功 102，失败 103（obj 为信息文字）。回复 {"status":1} 为成功。
 */
public class UploadRoleRequest {

    private static final String TAG = "UploadRoleRequest";

    private String serverName;
    private String roleName;
    private String roleLevel;
    private String userId;

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void execute(final Handler handler) {
        Map<String, String> signMap = new HashMap<String, String>();
        // Values are read at call time; any setter not called leaves null in the map.
        signMap.put("user_id", userId);
        signMap.put("game_id", ChannelGameInfo.getInstance().getGameId());
        signMap.put("server_name", serverName);
        signMap.put("role_name", roleName);
        signMap.put("role_level", roleLevel);

        RequestParams rp = new RequestParams();
        try {
            rp.setBodyEntity(new StringEntity(SignUtils.sign(signMap)));
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "fun#execute UnsupportedEncodingException:" + e);
            // Encoding failure returns before any network call, so the caller still gets one 103.
            send(handler, 103, "参数错误");
            return;
        }

        new HttpUtils().send(HttpRequest.HttpMethod.POST, ApiConfig.getInstance().getUploadRoleUrl(), rp, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.error(TAG, "onFailure:" + msg);
                send(handler, 103, "网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The raw response goes through ResponseDecoder before JSON parsing. Any exception
                // from parsing, including a non-JSON body, is reported as 103.
                String resp = ResponseDecoder.decodeResponse(responseInfo);
                try {
                    JSONObject json = new JSONObject(resp);
                    if (json.optInt("status") == 1) {
                        send(handler, 102, "上传角色成功");
                    } else {
                        // The failure text is the reply's return_code field read as a string,
                        // falling back to a fixed text when the key is absent.
                        send(handler, 103, json.optString("return_code", "上传角色失败"));
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "parse:" + e);
                    send(handler, 103, "数据解析失败");
                }
            }
        });
    }

    private void send(Handler handler, int what, Object obj) {
        // obtainMessage takes a Message from the handler's pool with that handler as target, so
        // sendMessage delivers it there.
        Message msg = handler.obtainMessage(what, obj);
        handler.sendMessage(msg);
    }
}
