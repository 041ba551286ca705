/*
 * Callback that takes a tip's title, message, cancel-button flag and an MCTipDialog.
 */
package com.weldatra.paysdk.callback;

import com.weldatra.paysdk.dialog.MCTipDialog;

public interface DialogCallback {
	public abstract void showTip(String title,String message,boolean showCancel,MCTipDialog dialog);
}
