/*
 * Logs in again with the account and password saved in shared preferences, sending them through a
 * SmallAccountLoginRequest whose reply comes back as a Message on a Handler. On success the
 * reply's fields are copied into the shared UserModel user info, and then the LoginCallback gets
 * the result.
 */
package com.weldatra.paysdk.info;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.http.process.SmallAccountLoginRequest;
import com.weldatra.paysdk.model.PaymentParams;
import com.weldatra.paysdk.utils.SpUtils;

public class LoginHelper {

    private Context context;
    private LoginCallback callback;

    public LoginHelper(Context context){

        this.context = context;

    }

    public void login(final LoginCallback callback){

        String preAcc = SpUtils.getString("account", context);
        String prePwd = SpUtils.getString("password", context);

        // The handler reads this field rather than the parameter, so a second login call made
        // before the first reply arrives sends both results to the newest callback.
        this.callback = callback;

        SmallAccountLoginRequest accountLoginRequest = new SmallAccountLoginRequest();
        accountLoginRequest.setAccount(preAcc);
        accountLoginRequest.setPassword(prePwd);
        accountLoginRequest.execute(handler);

    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs LoginHelper; what 1 means success, 2 means failure, and any other code is
     * ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1: // login succeeded

                    // Fields are mapped as given: order id becomes account, product name becomes
                    // password and extra data becomes user id, which UserModel.getUsername later
                    // reads.
                    PaymentParams paymentParams = (PaymentParams) msg.obj;
                    UserModel.getInstance().userInfo.setAccount(paymentParams.getCpOrderId());
                    UserModel.getInstance().userInfo.setPassword(paymentParams.getProductName());
                    UserModel.getInstance().userInfo.setUserId(paymentParams.getExtraData());

                    if (callback != null){
                        callback.onResult(true);
                    }

                    break;
                case 2: // login failed
                    if (callback != null){
                        callback.onResult(false);
                    }
                    break;
            }
        }
    };

    public interface LoginCallback{

        void onResult(boolean isSuccess);

    }

}
