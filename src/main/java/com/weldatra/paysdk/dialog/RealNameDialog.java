/*
 * Shows a dialog that collects a Chinese name and an identity card number, checks both locally,
 * then posts them to the server. A caller builds it with newInstance, which stores the context in
 * a static field used for every toast and resource lookup, optionally chains setDismissable, then
 * shows it. onCreateView binds the inputs and button, and onClick validates them and passes
 * handler to RequestSender.postAndNotify. The handler toasts the server's message and closes the
 * dialog only when the reply's code is 1. onStart sizes and centres the window each time the
 * dialog starts.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.http.RequestSender;
import com.weldatra.paysdk.utils.ResourceUtil;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Bound in onCreateView, so they are null until the view exists; onClick reads them and relies
     * on that having run.
     */
    public EditText nameInput, identityInput;
    public Button confirmButton;
    /**
     * With the default false, the dialog does not close on back press or an outside touch. onStart
     * applies the value, so setDismissable has to be called before the dialog starts.
     */
    private boolean dismissable = false;
    /**
     * Static, so all instances share it and each newInstance call replaces it; it is the only
     * context used for toasts and resource ids.
     */
    static Context activityContext;

    /**
     * The argument bundle stays empty, because the context goes into the static field instead.
     */
    public static RealNameDialog newInstance(Context context) {
        activityContext = context;
        Bundle args = new Bundle();
        RealNameDialog realNameDialog = new RealNameDialog();
        realNameDialog.setArguments(args);
        return realNameDialog;
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public RealNameDialog setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The checks run in order and stop at the first failure, so the ID number is checked only
        // after the name passes. No request is sent unless both pass.
        if (!ValidateUtil.isChineseName(nameInput.getText().toString())) {
            ToastUtil.show(activityContext, "请输入中文姓名");
            return;
        }
        if (!ValidateUtil.isIdCardNumber(identityInput.getText().toString())) {
            ToastUtil.show(activityContext, "请输入正确的身份证号码");
            return;
        }

        // The two raw input texts are sent under the keys rname and idcard.
        Map<String, String> map = new HashMap<String, String>();
        map.put("rname", nameInput.getText().toString());
        map.put("idcard", identityInput.getText().toString());
        String url = "https://api.example/sdk.php/User/setUserinfo";
        // Handler() binds to the Looper of the thread that constructs the dialog, so handleMessage
        // runs there.
        RequestSender.postAndNotify(url, map, handler);
    }

    // what为1时obj是服务器返回的JSON，为2时obj是错误提示
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject;
            // Any what value other than 1 or 2 is ignored.
            switch (msg.what) {
                case 1:
                    String json = msg.obj.toString();
                    try {
                        jsonObject = new JSONObject(json);
                        // optInt gives 0 when code is missing or not numeric, and optString gives
                        // an empty string for a missing msg. Such a reply is still toasted, but
                        // the dialog stays open.
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("msg");
                        Logger.d("RealNameDialog", String.valueOf(code));

                        ToastUtil.show(activityContext, message);
                        // Only code 1 closes the dialog; any other code leaves the inputs filled
                        // for another try.
                        if (code == 1) {
                            dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    ToastUtil.show(activityContext, msg.obj.toString());
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and view ids are looked up by name through ResourceUtil, using the static
        // context.
        View v = inflater.inflate(ResourceUtil.getResourceId(activityContext, "layout", "dialog_real_name"), container, false);
        // Runs before the view is returned, since a window feature must be requested before the
        // dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmButton = (Button) v.findViewById(ResourceUtil.getViewId(activityContext, "bt"));
        nameInput = (EditText) v.findViewById(ResourceUtil.getViewId(activityContext, "edit_name"));
        identityInput = (EditText) v.findViewById(ResourceUtil.getViewId(activityContext, "edit_identity"));
        confirmButton.setOnClickListener(this);
        return v;
    }

    @Override
    public void onStart() {
        // Both outside-touch and back-press cancelling follow the single dismissable flag.
        getDialog().setCanceledOnTouchOutside(dismissable);
        getDialog().setCancelable(dismissable);
        android.view.Window window = getDialog().getWindow();
        WindowManager windowManager = window.getWindowManager();
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size); //x代表宽度，y代表高度
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        // First stretches the window to the full display width, then writes width and height into
        // the window's attributes.
        window.setLayout(dm.widthPixels, window.getAttributes().height);
        // Both branches size from the shorter side of the display: width is 85% and height 88% of
        // it. On a 1920x1080 landscape display, size.y is 1080, giving width 918 and height 950.
        if (size.x >= size.y) {
            window.getAttributes().width = (int) (size.y * 0.85);
            window.getAttributes().height = (int) (size.y * 0.88);
        } else {
            window.getAttributes().width = (int) (size.x * 0.85);
            window.getAttributes().height = (int) (size.x * 0.88);
        }
        window.setGravity(Gravity.CENTER);
        // Called after sizing, because DialogFragment.onStart is where the dialog is shown.
        super.onStart();
    }
}
