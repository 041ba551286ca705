// Stand-in for the union SDK host's bridge (com.elbeto.sdk.union.bridge): the game's logout
// listener, returned by AbsSDKPlugin.getOnSdkLogoutListener(). The bundle holds "key_user_id" and
// "key_token".
package com.elbeto.sdk.union.bridge;

import android.os.Bundle;

public interface OnSdkLogoutListener {

    void onLogout(Bundle bundle);
}
