// Stand-in for Glide (com.bumptech.glide, unnamed intermediate type): holds the options of a load;
// a(model) names the picture's URL.
package com.bumptech.glide;

import com.bumptech.glide.f.d;

public class GlideReqMgr {

    private d options = new d();

    public GlideReqMgr b(d options) {
        this.options = options;
        return this;
    }

    public GlideReqBuilder a(Object model) {
        return new GlideReqBuilder(options, model);
    }
}
