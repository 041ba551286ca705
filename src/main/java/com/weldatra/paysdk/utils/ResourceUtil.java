/*
 * Looks up resource ids by type and name in the context's own package through
 * Resources.getIdentifier, so views, layouts and drawables can be reached without the generated R
 * class. Every method funnels into getResourceId; getId, getLayoutId and getDrawableId fix the
 * type, and the rest are aliases of these.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;

/**
 * 按名称查找资源 id（不使用 R）
 */
public class ResourceUtil {

	public static int getResourceId(Context context, String type, String name) {
		// getIdentifier returns 0 when no resource of that name and type exists, so callers must
		// check for 0.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getResId(Context context, String type, String name) {
		return getResourceId(context, type, name);
	}

	public static int getIdentifier(Context context, String type, String name) {
		return getResourceId(context, type, name);
	}

	public static int getId(Context context, String name) {
		return getResourceId(context, "id", name);
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name);
	}

	public static int getLayoutId(Context context, String name) {
		return getResourceId(context, "layout", name);
	}

	public static int getLayout(Context context, String name) {
		return getLayoutId(context, name);
	}

	public static int getDrawableId(Context context, String name) {
		return getResourceId(context, "drawable", name);
	}

	public static int getDrawable(Context context, String name) {
		return getDrawableId(context, name);
	}
}
