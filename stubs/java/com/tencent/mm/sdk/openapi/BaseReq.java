// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the base type of requests given to
// IWXAPI.sendReq (its real name is not in the callers).
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
}
