/*
 * Callback for a view action, given its page string and ActionParams, and for a selection made of
 * five strings.
 */
package com.weldatra.paysdk.callback;

import android.view.View;

public interface ViewCallback {
	public void onViewAction(View self, String pagePtr, ActionParams params);

	public void onActionSelected(String val0, String val1, String val2, String val3, String val4);

}
