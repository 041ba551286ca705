/*
 * Starts a payment by checking the channel info and the logged-in user, keeping the order and
 * callback in a lazily created singleton, and opening MCChoosePayActivity. Each call also sends a
 * POST, whose reply is only logged on failure and is otherwise ignored.
 */
package com.weldatra.paysdk.info;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.open.OrderInfo;
import com.weldatra.open.PayCallback;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.activity.MCChoosePayActivity;
import com.weldatra.paysdk.utils.StringUtil;

public class PayModel {

    private OrderInfo orderInfo = null;
    private PayCallback callback;
    private static PayModel instance = null;

    private PayModel()
    {

    }

    /**
     * Lazy creation is not synchronized, so only calls from a single thread are sure to share one
     * instance.
     */
    public static PayModel getInstance()
    {
        if (instance == null)
            instance = new PayModel();
        return instance;
    }

    public void startPay(Context context, OrderInfo orderInfo, PayCallback callback)
    {
        if (!ChannelGameInfo.getInstance().isComplete())
        {
            ToastUtil.show(context,"渠道信息异常");
            return;
        }

        // Stored before the login check, so a call rejected for having no user still replaces the
        // previous order and callback.
        this.callback = callback;
        this.orderInfo = orderInfo;

        HttpUtils http = new HttpUtils();
        // send runs asynchronously and returns at once, so the login check below never waits for
        // this reply.
        http.send(HttpRequest.HttpMethod.POST, "http://sdk.example/api.php/" + "TestApi/getPtb", null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("MCPayModel", "onFailure: " + e.getMessage());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            }
        });

        // getUsername returns the user id that LoginHelper sets after a successful login, or an
        // empty string when there is no user info.
        if (StringUtil.isEmpty(UserModel.getInstance().getUsername()))
        {
            ToastUtil.show(context,"用户未登录");
            return;
        }

        Intent intent = new Intent(context,MCChoosePayActivity.class);
        context.startActivity(intent);
    }

    public OrderInfo getOrderInfo()
    {
        return this.orderInfo;
    }

    public PayCallback getCallback() {
        return callback;
    }
}
