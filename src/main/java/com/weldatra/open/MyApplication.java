/*
 * Keeps the application context in a static field and asks the identifier SDK for the OAID at
 * startup. InitSdk registers this object as the listener. OnSupport stores the OAID through
 * OaidStore when the supplier reports support. onCreate then sleeps one second on the main thread
 * before returning.
 */
package com.weldatra.open;

import android.app.Application;
import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.weldatra.paysdk.utils.oaid.OaidStore;

public class MyApplication extends Application implements IIdentifierListener {

    private static Context context;

    public static Context getContext() { return context; }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        // 调用SDK API 获取OAID信息
        MdidSdkHelper.InitSdk(context, true, this);

        // 等待1秒
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        // With a null or unsupported supplier nothing is stored, so OaidStore keeps its earlier
        // value.
        if (idSupplier == null) {
            return;
        }
        if (idSupplier.isSupported()) {
            String oaid = idSupplier.getOAID();
            //保存oaid
            OaidStore.setOaid(oaid);
        }
    }
}
