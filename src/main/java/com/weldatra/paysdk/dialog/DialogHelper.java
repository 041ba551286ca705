/*
 * Shows plain AlertDialog prompts built on the owner context. The one-button show,
 * showMessageDialog and showAlertDialog overloads all forward to showTipDialog unchanged. The
 * two-button overload can hide its cancel button. createDialog returns a confirm dialog that is
 * not yet shown, and it passes the OK click on as a View click.
 */
package com.weldatra.paysdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * SDK 通用提示框。各方法的第 4 个参数与第 1 个是同一个界面，用它来建框。
 */
public class DialogHelper {

	/** 标题、内容和一个关闭按钮 */
	public static void showTipDialog(Context context, String title, String message, Context owner, String buttonText) {
		// With a null button listener, AlertDialog still dismisses itself when the button is
		// pressed, so the button only closes the prompt.
		new AlertDialog.Builder(owner)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(buttonText, null)
				.show();
	}

	public static void show(Context context, String title, String message, Context owner, String buttonText) {
		showTipDialog(context, title, message, owner, buttonText);
	}

	public static void showMessageDialog(Context context, String title, String message, Context owner, String buttonText) {
		showTipDialog(context, title, message, owner, buttonText);
	}

	public static void showAlertDialog(Context context, String title, String message, Context owner, String buttonText) {
		showTipDialog(context, title, message, owner, buttonText);
	}

	/** 确定和取消两个按钮都只关闭提示框；showCancel 为 false 时不显示取消按钮 */
	public static void showMessageDialog(Context context, String title, String message, Context owner,
			String okText, String cancelText, boolean showCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(owner)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(okText, null);
		if (showCancel) {
			builder.setNegativeButton(cancelText, null);
		}
		builder.show();
	}

	/**
	 * 确认框：点确定关闭后调用 okListener，点取消只关闭。返回的框由调用方 show。
	 */
	public static Dialog createDialog(Activity activity, String title, String message, Context owner,
			String okText, String cancelText, final View.OnClickListener okListener) {
		return new AlertDialog.Builder(owner)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the positive button constant, so getButton returns the OK
						// Button view for okListener. okListener must not be null here.
						okListener.onClick(((AlertDialog) dialog).getButton(which));
					}
				})
				.setNegativeButton(cancelText, null)
				.create();
	}
}
