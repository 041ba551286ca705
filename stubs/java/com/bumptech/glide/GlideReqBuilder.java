// Stand-in for Glide (com.bumptech.glide, unnamed intermediate type): a(imageView) shows the
// placeholder at once, then fetches the picture from its URL on a worker thread, decodes it
// (BitmapFactory), applies the transformation and sets it into the ImageView on the main looper.
// A failed fetch or decode leaves the placeholder. When the same ImageView is given a newer load
// first (recycled list rows), the older picture is dropped.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.f.Transformation;
import com.bumptech.glide.f.d;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class GlideReqBuilder {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The latest load given to each ImageView. */
    private static final Map<ImageView, GlideReqBuilder> LATEST = new WeakHashMap<ImageView, GlideReqBuilder>();

    private final d options;
    private final Object model;

    GlideReqBuilder(d options, Object model) {
        this.options = options;
        this.model = model;
    }

    public ImageView a(final ImageView view) {
        if (options.getPlaceholder() != 0) {
            view.setImageResource(options.getPlaceholder());
        }
        synchronized (LATEST) {
            LATEST.put(view, this);
        }
        if (model == null) {
            return view;
        }
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch();
                if (bitmap == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (LATEST) {
                            if (LATEST.get(view) != GlideReqBuilder.this) {
                                return;
                            }
                        }
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        }, "glide-load");
        worker.setDaemon(true);
        worker.start();
        return view;
    }

    private Bitmap fetch() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(model.toString()).openConnection();
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                Log.w("Glide", "load " + model + " failed: " + code);
                return null;
            }
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                Log.w("Glide", "load " + model + ": not a picture");
                return null;
            }
            Transformation transformation = options.getTransformation();
            return transformation == null ? bitmap : transformation.transform(bitmap);
        } catch (Exception e) {
            Log.w("Glide", "load " + model + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
