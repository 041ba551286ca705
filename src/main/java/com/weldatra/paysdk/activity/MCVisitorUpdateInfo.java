/*
 * Upgrades a visitor account to a named one: submit() checks both inputs and posts them, and
 * updateHandler applies the server reply. On status 1 the new name and password replace those in
 * UserModel.userInfo and in SpUtils under the same account and password keys MCLoginActivity
 * writes, then the screen closes; other outcomes only show a toast and keep the screen open.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.http.RequestSender;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 游客账号升级：为游客账号设置正式用户名和密码
 * <p>
 * Posts new_account and password (with the visitor's account and game_id) to
 * {base}/User/visitor_upgrade; reply {"status":1} upgrades the account here too,
 * {"status":0,"msg":"..."} shows the message.
 */
public class MCVisitorUpdateInfo extends MCBaseActivity {

    private EditText accountInput;
    private EditText passwordInput;
    private String newAccount;
    private String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("activity_mch_visitor_update"));
        accountInput = (EditText) findViewById(getId("edt_mch_visitor_account"));
        passwordInput = (EditText) findViewById(getId("edt_mch_visitor_password"));
        Button updateButton = (Button) findViewById(getId("btn_mch_visitor_update"));
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Both inputs, the password too, are trimmed and checked in order, so an empty account is
     * reported before an empty password; the request carries only new_account and password.
     */
    private void submit() {
        newAccount = accountInput.getText().toString().trim();
        newPassword = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(newAccount)) {
            ToastUtil.show(this, "用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.show(this, "密码不能为空");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("new_account", newAccount);
        map.put("password", newPassword);
        RequestSender.postAndNotify(ApiConfig.getInstance().getBaseUrl() + "/User/visitor_upgrade", map, updateHandler);
    }

    /**
     * Initialized as an instance field during construction, so it exists before onCreate and any
     * click can reach submit(); a what other than 1 shows msg.obj as text, printing "null" if no
     * object came.
     */
    private final Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                ToastUtil.show(MCVisitorUpdateInfo.this, "" + msg.obj);
                return;
            }
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                // Uses newAccount and newPassword from the latest submit, not values carried by
                // this reply.
                if (json.optInt("status") == 1) {
                    UserModel.getInstance().userInfo.setAccount(newAccount);
                    UserModel.getInstance().userInfo.setPassword(newPassword);
                    SpUtils.putString("account", newAccount, MCVisitorUpdateInfo.this);
                    SpUtils.putString("password", newPassword, MCVisitorUpdateInfo.this);
                    ToastUtil.show(MCVisitorUpdateInfo.this, "账号升级成功");
                    finish();
                } else {
                    // A missing msg field falls back to the generic failure text.
                    ToastUtil.show(MCVisitorUpdateInfo.this, json.optString("msg", "账号升级失败"));
                }
            } catch (JSONException e) {
                ToastUtil.show(MCVisitorUpdateInfo.this, "账号升级失败");
            }
        }
    };
}
