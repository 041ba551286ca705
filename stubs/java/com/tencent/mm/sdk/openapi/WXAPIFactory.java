// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), a plain sign-in service: a
// SendAuth.Req sent for a non-empty app id is authorised at once with a code made from that app id.
// WeChat hands its answer to the app's own WXEntryActivity, which this code does not have, so the
// stand-in only prints the code it would hand over. An empty app id cannot send (sendReq false).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                if (appId == null || appId.isEmpty() || !(req instanceof SendAuth.Req)) {
                    System.out.println("[wechat] sendReq refused: app id empty or not a sign-in request");
                    return false;
                }
                SendAuth.Req auth = (SendAuth.Req) req;
                String code = UUID.nameUUIDFromBytes(("wx-code:" + appId).getBytes(StandardCharsets.UTF_8))
                        .toString().replace("-", "");
                System.out.println("[wechat] authorised app " + appId + " (scope " + auth.scope + ", state "
                        + auth.state + "): code " + code + " (no WXEntryActivity receives it)");
                return true;
            }
        };
    }
}
