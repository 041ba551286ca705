/*
 * Signs a parameter map with SignUtils and sends the signed string as the POST body through
 * PostRequest. It also records a code chosen by the caller, which response callbacks read back
 * through getPostCode.
 */
package com.weldatra.paysdk.http;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class PostSender {
	/**
	 * Static, so every instance shares it, and getPostCode returns the code of the latest post
	 * from any instance.
	 */
	private static int postCode;
	
	public int getPostCode() {
		return postCode;
	}
	
	public void post(int code, String postUrl, Map<String, String> postParams, RequestCallBack<String> requestCallBack) {
		postCode = code;
		
		String json = SignUtils.sign(postParams);
		RequestParams params = null;
		try {
			params = new RequestParams();
			params.setBodyEntity(new StringEntity((json)));
		} catch (UnsupportedEncodingException e) {

		}
		
		Logger.verbose("Post", "postCode = " + postCode);
		Logger.verbose("Post", "postUrl = " + postUrl);
 		PostRequest.post(postUrl, params, requestCallBack);
	}
	
}
