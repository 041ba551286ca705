// Stand-in for QQ Connect (com.tencent.tauth): the listener of Tencent.login. onComplete receives a
// JSONObject with "openid" and "access_token".
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
