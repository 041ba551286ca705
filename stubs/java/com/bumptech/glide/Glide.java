// Stand-in for Glide (com.bumptech.glide.Glide, obfuscated names): Glide.b(context) starts a load
// chain .b(options).a(url).a(imageView).
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    public static GlideReqMgr b(Context context) {
        return new GlideReqMgr();
    }
}
