/*
 * Sends a login POST and reports the outcome to a caller-supplied Handler as Message objects, with
 * what 1 for success and 2 for failure. The constructor stores the handler and normalizes the
 * credentials. postLogin validates its inputs, sends the request asynchronously, and in the
 * success callback decodes and parses the JSON reply. For status 200 or 1 it copies the player
 * fields, together with the account and password, into a PaymentParams object. Any other status,
 * or any parse error, yields an error string instead.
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
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.http.ResponseDecoder;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.model.PaymentParams;
import com.weldatra.paysdk.utils.ErrorMessages;
import com.weldatra.paysdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆请求的类
 */
public class LoginRequest {

	/**
	 * Each request object owns its own HTTP client, so the settings on one instance do not affect
	 * another.
	 */
	HttpUtils http = new HttpUtils();
	Handler handler;
	String account;
	String password;

	/**
	 * Null or empty credentials are stored as "", so the later setters never receive null.
	 */
	public LoginRequest(Handler handler, String account, String password) {
		if (handler != null) {
			this.handler = handler;
		}

		if (!TextUtils.isEmpty(account)) {
			this.account = account;
		} else {
			this.account = "";
		}

		if (!TextUtils.isEmpty(password)) {
			this.password = password;
		} else {
			this.password = "";
		}
	}

	/**
	 * 处理返回的handler
	 */
	private void postResult(int what, Object obj) {
		// When no handler was supplied, the result is silently discarded.
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 请求接口的方法
	 * 
	 * @param path
	 *            接口
	 * @param params
	 *            参数
	 */
	public void postLogin(String path, RequestParams params,final MCTipDialog progressDialog) {
		if (TextUtils.isEmpty(path) || params == null) {
			Logger.debug("LoginRequest","fun#post url is null add params is null");

			// Failure uses what 2 with a readable string in obj, and no request is sent.
			postResult(2, "参数为空");
		} else {
			Logger.info("LoginRequest","fun#post url = " + path);

			// send returns at once, and the result reaches the handler later through one of the
			// callbacks below.
			http.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String string) {
					Logger.debug("LoginRequest","onFailure" + string);
					Logger.debug("LoginRequest","onFailure" + error.getExceptionCode()+error.getStackTrace()+error.getMessage());

					postResult(2, "网络异常");

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					//关闭dialog
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					//解码返回的数据
					String responseData = ResponseDecoder.decodeResponse(arg0);
					// The account and password go back to the caller inside the result through the
					// cpOrderId and productName fields.
					PaymentParams paymentParams = new PaymentParams();
					paymentParams.setCpOrderId(account);
					paymentParams.setProductName(password);
					try {
						JSONObject jsonObject = new JSONObject(responseData);
						// optInt gives 0 for a missing or non-numeric status, so such a reply
						// takes the error branch.
						int status = jsonObject.optInt("status");
						if (status == 200 || status == 1) {
							paymentParams.setProductDesc("1");
							paymentParams.setReturnUrl(jsonObject.optString("birthday"));//玩家的生日
							paymentParams.setPayType(jsonObject.optInt("isAdult"));//玩家是否成年
							paymentParams.setMoney(jsonObject.optString("return_msg"));//返回的信息
							paymentParams.setExtraData(jsonObject.optString("user_id"));
							paymentParams.setAmountLimit(jsonObject.optInt("payment"));
							paymentParams.setExtraData2(jsonObject.optString("sign"));
							paymentParams.setGameVersion(jsonObject.optString("timeStamp"));
							paymentParams.setSign(jsonObject.optString("token"));
							// is_uc falls back to "0" when the key is absent.
							paymentParams.setChannelId(jsonObject.optString("is_uc","0"));
							// A phone number already held locally wins, and the server's phone
							// value is used only when the local one is empty.
							paymentParams.setSubject(TextUtils.isEmpty(UserModel.getInstance().userInfo.getPhoneNumber())?jsonObject.optString("phone",""):UserModel.getInstance().userInfo.getPhoneNumber());//手机号码，本地已有时优先使用本地的
							paymentParams.setRemark(jsonObject.optString("pi"));
							//接口请求成功，返回包含玩家信息的对象
							postResult(1, paymentParams);
						} else {
							String msg;
							// For example, status 0 with an empty return_msg produces
							// ErrorMessages.getErrorMessage(0).
							if (!TextUtils.isEmpty(jsonObject.optString("return_msg"))) {
								//获取返回的错误信息
								msg = jsonObject.optString("return_msg");

							} else {
								//若返回的错误信息为空，则判断错误标识码状态，并返回错误信息
								msg = ErrorMessages.getErrorMessage(status);
							}
							Logger.debug("LoginRequest","msg:" + msg);
							postResult(2, msg);
						}
					} catch (JSONException e) {
						//返回的数据解析异常，返回其他信息值
						postResult(2, "解析数据异常");
					}catch (Exception e){
						// This catches runtime failures during parsing, such as a null pointer
						// from the user-info lookup, and reports them like a JSON error.
						postResult(2, "解析数据异常");
					}
				}
			});
		}
	}

}
