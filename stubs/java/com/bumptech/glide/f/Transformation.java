// Stand-in for Glide (com.bumptech.glide, obfuscated names): the picture transformation that
// f.d.a(Transformation) takes (utils.RoundCornerTransform implements it).
package com.bumptech.glide.f;

import android.graphics.Bitmap;

public interface Transformation {

    /** Returns the picture to show instead of the decoded source. */
    Bitmap transform(Bitmap source);
}
