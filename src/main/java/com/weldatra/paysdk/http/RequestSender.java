/*
 * Sends signed POST requests and reports the outcome to an Android Handler as a Message: what 1
 * carries the response text, what 2 a fixed network-error text. postAndNotify adds the account and
 * game id to the caller's map and decodes the reply through ResponseDecoder. postRaw signs the map
 * as given and passes the raw reply on, and postEmpty sends an empty map through postRaw. Each
 * call builds its own HttpUtils client and does not configure a cookie store on it.
 */
package com.weldatra.paysdk.http;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class RequestSender {

	/**
	 * The empty map goes through postRaw, so the reply reaches the handler undecoded.
	 */
	public static void postEmpty(String url, final Handler handler) {
		Map<String, String> map = new HashMap<String, String>();
		postRaw(url, map, handler);
	}

	public static void postAndNotify(String url, Map<String, String> map, final Handler handler) {
		Logger.info("HttpGo", "fun#post url = " + url);
		// These puts change the caller's map, and any existing account or game_id entries are
		// overwritten before signing, so both values are part of the signed body.
		map.put("account", UserModel.getInstance().getUid());
		map.put("game_id", ChannelGameInfo.getInstance().getGameId());

		String json = SignUtils.sign(map).toString();
		RequestParams params = null;
		try {
			params = new RequestParams();
			params.setBodyEntity(new StringEntity((json)));
		} catch (UnsupportedEncodingException e) {
			// If the body cannot be built, params is reset to null and the send below still goes
			// ahead without a body set here.
			params = null;
			Logger.debug("HttpGo", "fun#ptb_pay UnsupportedEncodingException:" + e);
		}

		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onCancelled() {
				Logger.debug("HttpGo", "onCancelled");
				super.onCancelled();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Logger.debug("HttpGo", "错误" + error.getMessage().toString());

				// 回调
				Message message = new Message();
				// what 2 marks failure, and the handler receives a fixed text rather than the
				// exception or msg.
				message.what = 2;
				message.obj = "网络异常";
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> rs) {
				// The handler gets the decoded text, which is empty if decoding failed, while the
				// log line below shows the raw result.
				String s = ResponseDecoder.decodeResponse(rs).toString();

				Logger.debug("HttpGo", "正确：" + rs.result);

				// 回调
				Message message = new Message();
				message.what = 1;
				message.obj = s;
				handler.sendMessage(message);
			}
		});

	}

	public static void postRaw(String url, Map<String, String> map, final Handler handler) {

		String json = SignUtils.sign(map);
		RequestParams params = null;
		try {
			params = new RequestParams();
			params.setBodyEntity(new StringEntity((json)));
		} catch (UnsupportedEncodingException e) {
			params = null;
			Logger.debug("HttpGo", "fun#ptb_pay UnsupportedEncodingException:" + e);
		}

		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onCancelled() {
				Logger.debug("HttpGo", "onCancelled");
				super.onCancelled();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Logger.debug("HttpGo", "错误" + error.getMessage());
				Message message = new Message();
				message.what = 2;
				message.obj = "网络异常";
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> rs) {
				// Unlike postAndNotify, the raw response string is passed to the handler without
				// decoding.
				String result = rs.result;
				Logger.debug("HttpGo", "正确：" + result);

				Message message = new Message();
				message.what = 1;
				message.obj = result;
				handler.sendMessage(message);
			}
		});

	}
}
