package com.weldatra.paysdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框。with() always hands back the one shared instance, so a dismiss() from any
 * context (e.g. the application context) closes the dialog that was shown last.
 */
public class LoadingDialog {

    /** Type with a spinning progress bar beside the message. */
    public static final int TYPE_PROGRESS = 1;

    private static LoadingDialog instance;

    private Context context;
    private int type;
    private String message;
    private Dialog dialog;

    public static LoadingDialog with(Context context) {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        instance.context = context;
        return instance;
    }

    public LoadingDialog setType(int type) {
        this.type = type;
        return this;
    }

    public LoadingDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public void show() {
        dismiss();
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(40, 40, 40, 40);
        if (type == TYPE_PROGRESS) {
            content.addView(new ProgressBar(context));
        }
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(20, 0, 0, 0);
        content.addView(text);
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(content);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
