// Stand-in for the union SDK host (com.elbeto.sdk.union): how the host side (the start example,
// tests) creates the game's plug-in with its SDK params JSON, e.g.
// {"gameId":"..","gameName":"..","gameAppId":"..","gameKey":"..","gameUrl":".."}.
package com.elbeto.sdk.union.bridge;

import android.app.Application;
import android.content.Context;

import com.elbeto.sdk.union.plugin.JiangSuMingTongSDKPlugin;

public final class UnionHost {

    private UnionHost() {
    }

    /** Creates the plug-in, gives it the SDK params and runs its application and USDK init hooks. */
    public static JiangSuMingTongSDKPlugin createPlugin(Context context, String sdkParams) {
        JiangSuMingTongSDKPlugin plugin = new JiangSuMingTongSDKPlugin(context);
        plugin.setSDKParams(sdkParams);
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            plugin.onApplicationCreate((Application) app);
        }
        plugin.onUSDKInit();
        return plugin;
    }
}
