/*
 * Base for SDK screens: subclasses look up layouts, views and drawables by resource name through
 * ResourceUtil instead of compile-time R constants.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;

import com.weldatra.paysdk.utils.ResourceUtil;

/**
 * SDK 界面的基类：按名称取本界面用到的资源 id
 */
public class MCBaseActivity extends Activity {

	protected int getLayoutId(String name) {
		return ResourceUtil.getLayoutId(this, name);
	}

	protected int getId(String name) {
		return ResourceUtil.getId(this, name);
	}

	protected int getDrawableId(String name) {
		return ResourceUtil.getDrawableId(this, name);
	}
}
