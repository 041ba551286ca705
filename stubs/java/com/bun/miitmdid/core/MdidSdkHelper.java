// Stand-in for the MSA OAID device service (com.bun.miitmdid.core.MdidSdkHelper), a plain device
// service: InitSdk answers on a worker thread, reporting support with an OAID made from the
// device (its Settings.Secure ANDROID_ID and build fingerprint), the same for every call on one
// device.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class MdidSdkHelper {

    private MdidSdkHelper() {
    }

    /** Returns 0 (request accepted); the ids reach the listener shortly after. isLog prints them. */
    public static int InitSdk(Context context, final boolean isLog, final IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = UUID.nameUUIDFromBytes((androidId + "/" + Build.FINGERPRINT)
                .getBytes(StandardCharsets.UTF_8)).toString();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                if (isLog) {
                    System.out.println("[mdid] OAID " + oaid);
                }
                listener.OnSupport(true, new IdSupplier() {
                    @Override
                    public boolean isSupported() {
                        return true;
                    }

                    @Override
                    public String getOAID() {
                        return oaid;
                    }
                });
            }
        }, "mdid-init");
        worker.setDaemon(true);
        worker.start();
        return 0;
    }
}
