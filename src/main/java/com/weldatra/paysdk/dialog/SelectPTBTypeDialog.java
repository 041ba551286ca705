package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;

/**
 * 平台币支付方式选择对话框
 */
public class SelectPTBTypeDialog extends DialogFragment {
}
