// Stand-in for Glide (com.bumptech.glide, obfuscated names): the request options built as
// new d().a(placeholderResId).a(boolean).a(transformation).
package com.bumptech.glide.f;

public class d {

    private int placeholder;
    private boolean flag;
    private Transformation transformation;

    /** Drawable resource shown until the picture is loaded (and kept when loading fails). */
    public d a(int placeholderResId) {
        this.placeholder = placeholderResId;
        return this;
    }

    /** The callers pass true; this stand-in keeps no cache and has no use for the switch: only recorded. */
    public d a(boolean flag) {
        this.flag = flag;
        return this;
    }

    public d a(Transformation transformation) {
        this.transformation = transformation;
        return this;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public Transformation getTransformation() {
        return transformation;
    }
}
