/*
 * Shows a spinner with one line of text as a DialogFragment that cannot be cancelled.
 * TipDialogBuilder collects the text and stores it in the fragment's arguments under KEY_MESSAGE.
 * onCreateView reads it back when it builds the row of ProgressBar and TextView.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中提示框：转圈加一行文字，由调用方 dismiss
 */
public class MCTipDialog extends DialogFragment {

	private static final String KEY_MESSAGE = "message";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// 16 dp converted to pixels, used for the outer padding and the gap before the text; for
		// example, density 2.0 gives 32 px.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView message = new TextView(context);
		message.setPadding(padding, 0, 0, 0);
		// A fragment made without arguments shows empty text instead of failing.
		message.setText(getArguments() == null ? "" : getArguments().getString(KEY_MESSAGE));
		layout.addView(message);
		return layout;
	}

	public static class TipDialogBuilder {

		private String message;

		public TipDialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public MCTipDialog show(Context context, FragmentManager fragmentManager) {
			MCTipDialog dialog = new MCTipDialog();
			Bundle args = new Bundle();
			args.putString(KEY_MESSAGE, message);
			dialog.setArguments(args);
			dialog.setCancelable(false);
			dialog.show(fragmentManager, "MCTipDialog");
			// Runs the show transaction now, so the fragment is already added when the caller gets
			// it back.
			fragmentManager.executePendingTransactions();
			return dialog;
		}
	}
}
