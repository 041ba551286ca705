/*
 * Fetches one gift-pack's details with an asynchronous POST and reports back through a Handler.
 * The decoded JSON reply is checked by status. For 200 or 1, fields from the "list" object are
 * copied into a GamePackInfo, and the start and end times are formatted unless end_time is "0". A
 * status of -1 or any other status passes the server's return_msg along as a failure. Parse and
 * runtime errors become fixed failure strings.
 */
package com.weldatra.paysdk.net.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.http.ResponseDecoder;
import com.weldatra.paysdk.model.GamePackInfo;
import com.weldatra.paysdk.utils.DateUtils;
import com.weldatra.paysdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results go to the handler as 129 with a GamePackInfo on success, 130 with a message on network,
 * parse or status failures, and 64 for bad arguments.
 */
public class PackDetailRequest {

	/**
	 * Each request object owns a separate HTTP client.
	 */
	HttpUtils http = new HttpUtils();
	Handler handler;

	public PackDetailRequest(Handler handler) {
		if (handler != null) {
			this.handler = handler;
		}
	}

	private void postResult(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 请求接口的方法
	 * @param path      接口
	 * @param params    参数
	 */
	public void requestPackDetail(String path, RequestParams params, String tag_method) {
		if (TextUtils.isEmpty(path) || params == null) {
			Logger.debug("PackDetailRequest","fun#post url is null add params is null");

			postResult(64, "参数异常");
		} else {
			Logger.debug("PackDetailRequest","fun#post url " + path);

			// The request runs asynchronously, and the handler receives exactly one message from
			// one of the two callbacks.
			http.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String string) {
					Logger.debug("PackDetailRequest","fun#onFailure error = " + error.getExceptionCode());
					Logger.debug("PackDetailRequest","onFailure" + string);
					postResult(130, "网络异常");
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					//解码返回的数据
					String responseData = ResponseDecoder.decodeResponse(arg0);
					//创建gamePackInfo对象
					GamePackInfo packInfo = new GamePackInfo();
					try {
						// A reply that is not valid JSON throws JSONException and is reported as a
						// parse failure.
						JSONObject jsonObject = new JSONObject(responseData);
						//获取返回的json数据中，key为status的值（为200或1时代表数据请求成功）
						int status = jsonObject.optInt("status");
						//为-1时返回获取到的key为return_msg的错误信息
						if (status == -1) {
							// opt returns the raw value, so obj may be null or a non-String when
							// return_msg is missing or not text.
							Object msg = jsonObject.opt("return_msg");
							postResult(130, msg);
						} else if (status == 200 || status == 1) {
							//获取到返回的json数据中，key为list对应的JSONObject对象
							JSONObject packObject = jsonObject.getJSONObject("list");
							//将获取到的数据都保存到packInfo中
								packInfo.setId(packObject.optString("id"));
								packInfo.setPackName(packObject.optString("giftbag_name"));
								packInfo.setGameName(packObject.optString("game_name"));
								packInfo.setPackCode(packObject.optString("currency_novice"));
								packInfo.setPackDesc(packObject.optString("desribe"));
								packInfo.setPackImageUrl(packObject.optString("icon"));
								packInfo.setPackStatus(packObject.optString("received"));
								packInfo.setPackNumber(packObject.optString("novice_num"));
								packInfo.setPackType(packObject.optString("game_suffix"));
								packInfo.setPackKey(packObject.optString("digest"));
								Logger.debug("PackDetailRequest","packInfo:"+packInfo.toString());
							// An end_time of "0" is kept as the literal "0" and startTime is left
							// unset. Any other value has both times passed through
							// DateUtils.formatTime.
							if (!packObject.optString("end_time").equals("0")) {
								//获取到返回的开始时间和结束时间
								String startTime = packObject.optString("start_time");
								String endTime = packObject.optString("end_time");
								//转换时间格式
								String time_start =DateUtils.formatTime(startTime);
								String time_end = DateUtils.formatTime(endTime);
								packInfo.setStartTime(time_start);
								packInfo.setEndTime(time_end);
							}else{
								packInfo.setEndTime("0");
							}
							Logger.info("PackDetailRequest","fun#getGamePackList  packInfo = " + packInfo.toString());
							//将数据保存到packInfo中后，把整个对象postResult，返回到成功的时候调用的方法
							postResult(129, packInfo);
						} else {
							// Unrecognized statuses post return_msg as a string, which is "" when
							// the key is missing.
							postResult(130, jsonObject.optString("return_msg"));
						}
					} catch (JSONException e) {
						postResult(130, "解析参数异常");
						Logger.debug("PackDetailRequest","fun#post JSONException:" + e);
					}catch (Exception e){
						// Non-JSON runtime errors, for example from DateUtils.formatTime, are
						// reported with the network-error text.
						postResult(130, "网络异常");
						Logger.debug("PackDetailRequest","fun#post JSONException:" + e);
					}
				}
			});
		}
	}
}
