/*
 * Acts as a bridge between the SDK and the QQ, Weibo, Baidu and WeChat authorization libraries,
 * choosing one by the "logintype" extra of the launching intent. handleLoginType reads the extras
 * and starts one flow; the library reports back through one of the three listener fields, with QQ
 * and Weibo results routed through onActivityResult. Each outcome is forwarded by a return method
 * that starts MCControlResActivity with a "restype" and token fields and then finishes. Empty
 * strings in those fields stand for cancel or failure. Missing extras cancel through LoginManager,
 * and the WeChat flow only sends its request and closes.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.api.AccessTokenManager;
import com.baidu.api.Baidu;
import com.baidu.api.BaiduDialog;
import com.baidu.api.BaiduDialogError;
import com.baidu.api.BaiduException;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.info.LoginManager;
import com.weldatra.paysdk.utils.AccessTokenKeeper;
import com.weldatra.paysdk.utils.Logger;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

//第三方登录中转界面，通过此界面与第三方授权交互
public class ThirdLoginActivity extends MCBaseActivity {

	//微博授权类
	private SsoHandler weiboSsoHandler;
	//百度授权类
	private Baidu baiduClient;
	/**
	 * Set to this activity in onCreate before any flow starts; startWeiboLogin casts it to
	 * Activity and the Weibo listener reads the saved token through it.
	 */
	private Context context;
	

	//百度授权监听器
	private BaiduDialog.BaiduDialogListener baiduListener = new BaiduDialog.BaiduDialogListener() {

		@Override
		public void onBaiduException(BaiduException arg0) {
			
			Logger.info("ThirdLoginActivity", "bd login Exception:" + arg0.getMessage());
			// Baidu exception, cancel and dialog error all report an empty token.
			returnBaiduLogin("");
		}

		@Override
		public void onCancel() {
		
			Logger.info("ThirdLoginActivity", "bd cancel login");
			returnBaiduLogin("");
		}

		@Override
		public void onComplete(Bundle values) {
			//获取accessToken
			AccessTokenManager manager = baiduClient.getAccessTokenManager();
			// The token comes from baiduClient, which startBaiduLogin set; the result bundle
			// passed to this callback is not read.
			String accessToken = manager.getAccessToken();
			returnBaiduLogin(accessToken);
		}

		@Override
		public void onError(BaiduDialogError arg0) {
			Logger.info("ThirdLoginActivity", "bd login DialogError:" + arg0.getMessage());
			returnBaiduLogin("");
		}

	};
	
	
	
	//QQ授权监听器
	private IUiListener qqListener = new IUiListener(){

		@Override
		//取消授权
		public void onCancel() {
			Logger.info("ThirdLoginActivity", "qq cancel login");
			returnQqLogin("","");
		}

		@Override
		//完成授权
		public void onComplete(Object value) {
			Logger.debug("ThirdLoginActivity", "--QQ授权--");
			if(value == null){
				Logger.info("ThirdLoginActivity", "QQ授权失败");
				returnQqLogin("","");
				return;
			}
			
			// The QQ library hands back its result as an Object; it is cast to JSONObject, and an
			// empty object is handled like a failure.
			JSONObject jsonResponse = (JSONObject) value;
			if (jsonResponse.length() == 0) {
				Logger.info("ThirdLoginActivity", "QQ授权失败");
				returnQqLogin("","");
				return;
			}
			Logger.info("ThirdLoginActivity", "QQ授权成功");
			String openid = "";
			String accessToken = "";
			try {
				
				// openid is read before access_token, so a missing openid leaves both empty, while
				// a missing access_token keeps the openid and sends an empty token.
				openid = ((JSONObject) value).getString("openid");
				accessToken =  ((JSONObject) value).getString("access_token");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Logger.info("ThirdLoginActivity", "QQLogin,openId:" + openid);
			returnQqLogin(openid,accessToken);
			
		}

		@Override
		//授权错误
		public void onError(UiError error) {
			Logger.info("ThirdLoginActivity", "qq login: errorCode" + error.errorCode
					+ ", errorMessage:" + error.errorMessage + ", errorDetail:" + error.errorDetail);
			returnQqLogin("","");	
		}

	};
	
	
	//微博授权监听
	private WeiboAuthListener weiboListener =  new WeiboAuthListener(){

		@Override
		//取消授权
		public void onCancel() {
			returnWeiboLogin("","");
			Logger.info("ThirdLoginActivity", "wb cancel login");
			
		}

		@Override
		//完成授权
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
	        Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
	        // A null token or one whose session is not valid is reported as an empty uid and
	        // token.
	        if (mAccessToken!=null && mAccessToken.isSessionValid()) {
	            // 保存 Token
	            AccessTokenKeeper.writeAccessToken(getApplicationContext(), mAccessToken);
	            // The token is saved first and the uid then read back from that saved copy through
	            // context.
	            String uid = AccessTokenKeeper.readAccessToken(context).getUid();
	            Logger.info("ThirdLoginActivity", "wbuid:" + uid);
	        	returnWeiboLogin(uid,mAccessToken.getToken());
	            
	        } else {
	            //Token 无效，返回空结果
	        	returnWeiboLogin("","");
	        }
		}

		@Override
		//授权错误
		public void onWeiboException(WeiboException arg0) {
			returnWeiboLogin("","");
			Logger.info("ThirdLoginActivity", "wb login:" + arg0.getMessage());
		}
	};	
	
	
	
	//对收到的操作信息进行处理
	private void handleLoginType(Bundle bundle) {
		// No extras means there is nothing to start, so the pending login is cancelled through
		// LoginManager and the screen closes.
		if(bundle == null) {
			
			//取消第三方登录时，返回结果
			LoginManager.getInstance().cancel();
			//关闭第三方登录界面
			finish();
			
			return;
		}
		
		// A logintype that matches none of the branches starts nothing and leaves this screen
		// open; the QQ logout branch also sends no result and does not finish.
		String loginType = bundle.getString("logintype", "");
		Logger.info("ThirdLoginActivity", "logintype:" + loginType);
		if("qqlogin".equals(loginType)) {
			startQqLogin(bundle.getString("qqappid", ""));
		}else if("qqloginoff".equals(loginType)) {
			//注销qq
			logoutQq(bundle.getString("qqappid"));
		}else if("wblogin".equals(loginType)) {
			// The Weibo scope comes from the "wbsoap" extra; app key and scope default to empty
			// strings, while the redirect URL has its own default.
			startWeiboLogin(bundle.getString("wbappkey", ""), bundle.getString("wbredirectUrl","http://open.weibo.com/apps/YOUR_WEIBO_APP_ID/privilege/oauth"), bundle.getString("wbsoap",""));
		}else if("bdlogin".equals(loginType)) {
			startBaiduLogin(bundle.getString("bdclientid", ""));
		}else if("wxlogin".equals(loginType)) {
			// Constant.WXAPPID is static shared state and must be set before startWxLogin, which
			// reads it to create the API.
			Constant.WXAPPID = bundle.getString("wxappid", "");
			startWxLogin();
		}
	}
	
	//QQ授权完成，
	private void returnQqLogin(String openId,String accessToken) {
		// Each return method builds the same kind of intent: restype names the provider, the token
		// fields follow, and this activity finishes after starting MCControlResActivity.
		Intent intent = new Intent(this, MCControlResActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("restype", "qqlogin");
		bundle.putString("openId", openId);
		bundle.putString("accessToken", accessToken);
		intent.putExtras(bundle);
		startActivity(intent);
		//关闭当前界面
		finish();
	}
	
	private void returnWeiboLogin(String uid,String accessToken) {
		
		Intent intent = new Intent(this, MCControlResActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("restype", "wblogin");
		// The Weibo result carries the user id under wbuid, where the QQ result uses openId.
		bundle.putString("wbuid", uid);
		bundle.putString("accessToken", accessToken);
		intent.putExtras(bundle);
		startActivity(intent);
		//关闭当前界面
		finish();
	}
	
	private void returnBaiduLogin(String accessToken) {
		
		Intent intent = new Intent(this, MCControlResActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("restype", "bdlogin");
		bundle.putString("accessToken", accessToken);
		intent.putExtras(bundle);
		startActivity(intent);
		//关闭当前界面
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//QQ 登录的请求码交给 Tencent 处理，其余交给微博
		if (requestCode == 11101
		    || requestCode == 10102) {
			// These two request codes go to Tencent with qqListener so the QQ result reaches the
			// same listener as the login call; all other codes go to the Weibo handler, which
			// exists only after startWeiboLogin.
			Tencent.onActivityResultData(requestCode,resultCode,data,qqListener);
		}else {
			if(weiboSsoHandler != null) {
				weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
	
	
	//启动微信授权登录，发送请求后关闭当前界面。
	void startWxLogin() {
		Logger.debug("ThirdLoginActivity","start wx login");
		//登录
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constant.WXAPPID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        api.sendReq(req);
        // This screen finishes right after sending the request, so no return method runs for
        // WeChat.
        finish();
	}
	
	//启动微博登录
	void startWeiboLogin(String appKey,String redirectUrl,String scope) {
		
		AuthInfo authInfo = new AuthInfo(context,appKey,redirectUrl, scope);
        // The handler is kept in a field because onActivityResult must pass the SSO result on to
        // it.
        weiboSsoHandler = new SsoHandler((Activity)context, authInfo);
        weiboSsoHandler.authorize(weiboListener);
	}
	
	
	
	//启动QQ登录
	void startQqLogin(String appid) {

		Tencent qqTenc = Tencent.createInstance(appid, this);
		// login is called only when no valid session exists; with a valid session nothing is sent
		// back and this screen stays open.
		if(!qqTenc.isSessionValid()){
			qqTenc.login(this,"all",qqListener);
		}
	}
	
	//QQ注销
	void logoutQq(String appid) {

		Tencent qqTenc = Tencent.createInstance(appid, this);
		// Logout runs only for a valid session, and neither branch sends a result or finishes this
		// screen.
		if(qqTenc.isSessionValid()){
			qqTenc.logout(this);
		}
		
	}
	
	//百度登录
	void startBaiduLogin(String clientId) {
		Logger.info("ThirdLoginActivity", "clientId:" + clientId);
		baiduClient = new Baidu(clientId, this);
		boolean isDialogShow = false;
        boolean isSsoLogin = true;
        // The outcome arrives through baiduListener, whose onComplete then reads the token from
        // this same client.
        baiduClient.authorize(this, isDialogShow, isSsoLogin, baiduListener);
	}

	@Override
	//创建当前activity，取出启动参数并按登录类型进行相应操作
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// context must be set before handleLoginType, because the Weibo flow uses it
			// immediately.
			context = this;	
			handleLoginType(getIntent().getExtras());
	}

	@Override
	//释放百度授权对象
	protected void onStop() {
		super.onStop();
		// Drops the Baidu client reference on stop; each call to startBaiduLogin creates a new
		// one.
		if(baiduClient != null) {
			baiduClient = null;
		}
	}
	
		
}
