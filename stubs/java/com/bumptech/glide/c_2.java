// Stand-in for Glide (com.bumptech.glide, the obfuscated class the callers name c_2): c_2.a(activity)
// starts the same load chain as Glide.b(context).
package com.bumptech.glide;

import android.app.Activity;

public class c_2 {

    public static GlideReqMgr a(Activity activity) {
        return new GlideReqMgr();
    }
}
