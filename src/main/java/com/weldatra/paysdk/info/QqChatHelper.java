/*
 * Opens a QQ chat with the service account. It posts an empty request, reads the QQ number from
 * the JSON reply, and falls back to a fixed number when the status is not 1 or the JSON cannot be
 * parsed. The lazily created singleton keeps the latest Handler in a field, which each request
 * replaces.
 */
package com.weldatra.paysdk.info;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.http.RequestSender;
import com.weldatra.paysdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class QqChatHelper {

    private static QqChatHelper instance = null;
    Handler handler;

    public static QqChatHelper getInstance(){

        if (instance == null){
            instance = new QqChatHelper();
        }

        return instance;
    }

    public void requestServiceQq(final Context context, boolean hasServer){

        String url = "http://sdk.example/app.php/Base/about_us_h5";
        RequestSender.postEmpty(url, handler = new Handler(){
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);

                Logger.info("MCHServiceModel", "获取QQ群： " + msg.obj.toString());

                // Only what 1 leads to a chat; any other code is logged and then dropped without
                // opening anything.
                if (msg.what == 1){
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.optInt("status") == 1){
                            JSONObject data = jsonObject.getJSONObject("data");
                            // optString gives an empty string when qq is absent, which still opens
                            // a chat with an empty uin. A missing data object makes getJSONObject
                            // throw, which takes the fallback.
                            String qq = data.optString("qq");
                            openQqChat(context, qq);
                        }else {
                            // fall back to the default service number
                            openQqChat(context, "123456789");
                        }

                    }catch (JSONException e){
                        openQqChat(context, "123456789");
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    public boolean openQqChat(Context context, String qq) {
        Intent intent = new Intent();
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
        intent.setData(Uri.parse(url));
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

}
