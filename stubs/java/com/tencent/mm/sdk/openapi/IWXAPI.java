// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI): the client made by WXAPIFactory.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    /** Sends a request to WeChat; false when it cannot be sent. */
    boolean sendReq(BaseReq req);
}
