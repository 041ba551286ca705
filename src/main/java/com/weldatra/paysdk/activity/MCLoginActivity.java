/*
 * Account and password login screen: the button click captures the inputs into fields and runs
 * SmallAccountLoginRequest, whose reply comes back to loginHandler. On success (what 1) the
 * handler saves the typed credentials, copies the user into UserModel through keepUser and opens
 * AccountDependActivity; on failure (what 2) it only shows a toast, leaving the screen open for
 * another try.
 */
package com.weldatra.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.http.process.SmallAccountLoginRequest;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.model.ChannelAndGameInfo;
import com.weldatra.paysdk.model.PaymentParams;
import com.weldatra.paysdk.utils.SpUtils;

/**
 * SDK 登录界面：账号 + 密码登录，成功后进入小号界面（AccountDependActivity），失败提示服务器信息并停留。
 */
public class MCLoginActivity extends MCBaseActivity {

    private EditText accountEdit;
    private EditText passwordEdit;
    private String account;
    private String password;

    /**
     * Reads account and password from the fields set at the last click, so the saved credentials
     * are the ones sent with the latest request; other what values are ignored.
     */
    Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    PaymentParams user = (PaymentParams) msg.obj;
                    SpUtils.putString("account", account, MCLoginActivity.this);
                    SpUtils.putString("password", password, MCLoginActivity.this);
                    keepUser(user);
                    Intent intent = new Intent(MCLoginActivity.this, AccountDependActivity.class);
                    intent.putExtra("account", user.getCpOrderId());
                    intent.putExtra("UserLoginObj", user);
                    startActivity(intent);
                    finish();
                    break;
                case 2:
                    ToastUtil.show(MCLoginActivity.this, msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * 按 UserModel 的读取方式保存登录用户：getUid/getAccount/getNickname 读账号，getToken 读 channelId，
     * getUsername 读 userId，getPhone 读 phoneNumber。
     */
    public static void keepUser(PaymentParams user) {
        // Static and needs no activity, writing into the UserModel singleton's userInfo; cpOrderId
        // fills three fields at once (account, channel token, channel account), so that one value
        // feeds all three readers.
        ChannelAndGameInfo userInfo = UserModel.getInstance().userInfo;
        userInfo.setAccount(user.getCpOrderId());
        userInfo.setChannelToken(user.getCpOrderId());
        userInfo.setChannelAccount(user.getCpOrderId());
        userInfo.setPassword(user.getProductName());
        userInfo.setChannelId(user.getSign());
        userInfo.setUserId(user.getExtraData());
        userInfo.setPhoneNumber(user.getSubject());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android rejects it once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId("activity_mch_login"));
        accountEdit = (EditText) findViewById(getId("edt_mch_account"));
        passwordEdit = (EditText) findViewById(getId("edt_mch_password"));
        Button loginButton = (Button) findViewById(getId("btn_mch_login"));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed, but the password is kept exactly as typed.
                account = accountEdit.getText().toString().trim();
                password = passwordEdit.getText().toString();
                SmallAccountLoginRequest loginRequest = new SmallAccountLoginRequest();
                loginRequest.setAccount(account);
                loginRequest.setPassword(password);
                loginRequest.execute(loginHandler);
            }
        });
    }
}
