/*
 * Builds a payment-success dialog in code. Builder writes the amount, goods name, remark, order
 * number and listeners straight into one fragment instance. onCreateDialog turns them into a
 * vertical list of text lines plus a confirm button. Neither a touch outside nor the back key
 * cancels the dialog, and key events go to the supplied key listener. The confirm button dismisses
 * the dialog and then calls the confirm listener.
 */
package com.weldatra.paysdk.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 平台币支付结果对话框：金额、商品、备注、订单号和确定按钮
 */
public class PTBPayResultDialog extends DialogFragment {

    private String amount;
    private String goodsName;
    private String remark;
    private String extra;
    private DialogInterface.OnKeyListener onKeyListener;
    private View.OnClickListener onConfirmListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Raw pixels, not dp.
        content.setPadding(40, 40, 40, 40);
        addLine(content, "支付成功");
        addLine(content, "支付金额：" + amount + "元");
        addLine(content, "商品名称：" + goodsName);
        // Only the remark line can vanish. The other lines carry a label prefix, so they are never
        // empty and still show when their value is null, as "null".
        addLine(content, remark);
        addLine(content, "订单号：" + extra);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first; the state-loss variant does not throw if the activity has
                // already saved its state.
                dismissAllowingStateLoss();
                if (onConfirmListener != null) {
                    onConfirmListener.onClick(v);
                }
            }
        });
        content.addView(confirm);

        Dialog dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(onKeyListener);
        // Makes the dialog ignore the back key as a cancel, while the key listener set above still
        // receives key events.
        setCancelable(false);
        return dialog;
    }

    private void addLine(LinearLayout content, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        TextView line = new TextView(content.getContext());
        line.setText(text);
        content.addView(line);
    }

    public static class Builder {
        /**
         * Each Builder owns one fragment. The setters return this for chaining, and show returns
         * that same fragment.
         */
        private final PTBPayResultDialog dialog = new PTBPayResultDialog();

        public Builder setAmount(String amount) {
            dialog.amount = amount;
            return this;
        }

        public Builder setGoodsName(String goodsName) {
            dialog.goodsName = goodsName;
            return this;
        }

        public Builder setRemark(String remark) {
            dialog.remark = remark;
            return this;
        }

        public Builder setExtra(String extra) {
            dialog.extra = extra;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            dialog.onKeyListener = onKeyListener;
            return this;
        }

        public Builder setOnConfirmListener(View.OnClickListener onConfirmListener) {
            dialog.onConfirmListener = onConfirmListener;
            return this;
        }

        public PTBPayResultDialog show(Context context, FragmentManager manager) {
            dialog.show(manager, "PTBPayResultDialog");
            return dialog;
        }
    }
}
