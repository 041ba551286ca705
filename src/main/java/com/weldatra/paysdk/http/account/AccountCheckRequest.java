/*
 * Sends account checks to the server. checkAccount posts the account and game id with code 1 and
 * handles the reply in the shared callback below. verifyPhoneCode posts a phone captcha with code
 * 2 and passes the reply to a callback supplied by the caller. The requester and context fields
 * are public and are not created here, so they must be assigned before any call.
 */
package com.weldatra.paysdk.http.account;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.http.ResponseDecoder;
import com.weldatra.paysdk.http.PostSender;
import com.weldatra.paysdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCheckRequest {
	public PostSender requester;
	public Context context;
	private final String tag = "CheckRequest";
	
	/**
	 * The code this callback reads comes from the static field in PostSender, so it is whichever
	 * code was posted most recently.
	 */
	RequestCallBack<String> callback = new RequestCallBack<String>() {

		@Override
		 public void onFailure(HttpException error, String msg) {
			Logger.debug(tag, "onFailure " + error.getExceptionCode());
			Logger.debug(tag, "onFailure " + msg);
			
			// On failure a fixed toast is shown, and nothing is passed back to the caller.
			ToastUtil.show(context,"服务器开小差");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String message = "";
			int postCode;
			String json;
			String status = "";
			String returnMsg = "";
			
			postCode = requester.getPostCode();
			json = ResponseDecoder.decodeResponse(responseInfo);

			try {
				JSONObject jsonObject = new JSONObject(json);
				status = jsonObject.optString("status");
				jsonObject.optString("return_code");
				returnMsg = jsonObject.optString("return_msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Cases 1 and 2 behave the same way. Status 1 shows nothing, and statuses 0, 2 and -1
			// toast the server's return_msg. Any other status falls through to the fixed toast
			// below, including the empty status left when the JSON cannot be parsed. Any other
			// code shows nothing.
			switch (postCode) {
			case 1:
				if ("0".equals(status)) {
					ToastUtil.show(context, returnMsg);
					return;
				} else if ("1".equals(status)) {
					return;
				} else if ("2".equals(status) || "-1".equals(status)) {
					ToastUtil.show(context, returnMsg);
					return;
				} else {
					message = "不可以注册";
				}
				break;
				
			case 2:
				if ("0".equals(status)) {
					ToastUtil.show(context, returnMsg);
					return;
				} else if ("1".equals(status)) {
					return;
				} else if ("2".equals(status) || "-1".equals(status)) {
					ToastUtil.show(context, returnMsg);
					return;
				} else {
					message = "不可以注册";
				}
				break;
				
			default:
				return;
			}
			
			ToastUtil.show(context, message);
		}
    };

	public PostSender checkAccount(final String account) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("game_id", ChannelGameInfo.getInstance().getGameId());
    	String url = ApiConfig.getInstance().getBaseUrl() + "/User/checkAccount";
    	requester.post(1, url, params, callback);
		return requester;
	}

	public PostSender verifyPhoneCode(final String captcha, String phone, RequestCallBack<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", captcha);
		params.put("phone", phone);
		params.put("game_id", ChannelGameInfo.getInstance().getGameId());
    	String url = ApiConfig.getInstance().getPhoneVerifyUrl();  
    	requester.post(2, url, params, callback);
		return requester;
	}
}
