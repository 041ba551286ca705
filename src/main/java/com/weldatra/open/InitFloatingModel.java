/*
 * Fetches the floating-icon config and shows or hides the floating icon to match it. initFloating
 * stores the context and starts InitFloatingProcess, which reports back to the handler with what
 * 112 and a FloatingConfig, or with what 113 and an error object. On success, handFloating starts
 * the icon when type is 1 and stops it otherwise. In both cases FlagControl.isFloatingOpen records
 * the outcome. initFloating must run first, because handFloating uses the stored context.
 */
package com.weldatra.open;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.http.process.InitFloatingProcess;
import com.weldatra.paysdk.info.FloatingConfig;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.SpUtils;

/**
 *浮标显示配置
 */
public class InitFloatingModel {

    private static final String TAG = "InitFloatingModel";
    private static InitFloatingModel instance;
    private Context context;

    public static InitFloatingModel getInstance(){
        if (instance == null){
            instance = new InitFloatingModel();
        }
        return instance;
    }
    /**
     * A Handler built without a Looper argument binds to the looper of the thread that creates
     * this instance, so messages are handled there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 112: // 获取浮标配置成功
                    FloatingConfig fc = (FloatingConfig) msg.obj;
                    handFloating(fc);
                    break;
                case 113: // 获取浮标配置失败
                    // Failure logs the error text and closes the transparent activity; the icon
                    // state and the flag are left unchanged.
                    Logger.error(TAG,msg.obj.toString());
                    TransparencyActivity.closeCallback.close();
                    break;
            }
        }
    };
    //根据配置显示或隐藏浮标
    private void handFloating(FloatingConfig fc){
        //显示浮标
        if (fc.getType() == 1){
            // The picture URL is saved under "floating_pic" before startFloating is called.
            SpUtils.putString("floating_pic",fc.getPicUrl(),context);
            MCApiFactory.getMCApi().startFloating(context);
            FlagControl.isFloatingOpen = true;
        }else{//不显示浮标
            TransparencyActivity.closeCallback.close();
            MCApiFactory.getMCApi().stopFloating(context);
            FlagControl.isFloatingOpen = false;
        }
    }

    public void initFloating(Context context){
        this.context = context;
        new InitFloatingProcess().postInit(handler);
    }
}
