/*
 * Posts an email captcha check with the code, email and game id to the email verification URL. It
 * goes through the requester set by the caller, is tagged with post code 2, and the reply goes to
 * the caller's callback. The requester field must be assigned before sendEmailVerify is called.
 */
package com.weldatra.paysdk.http.account;

import android.content.Context;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.http.PostSender;

import java.util.HashMap;
import java.util.Map;

public class EmailVerifyRequest {
	public PostSender requester;
	public Context context;
	
	public PostSender sendEmailVerify(final String captcha, String email, RequestCallBack<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", captcha);
		params.put("email", email);
		params.put("game_id", ChannelGameInfo.getInstance().getGameId());
    	String url = ApiConfig.getInstance().getEmailVerifyUrl();  
    	requester.post(2, url, params, callback);
		return requester;
	}
}
