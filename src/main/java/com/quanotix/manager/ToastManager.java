/*
 * Thin wrappers over Toast.makeText that show long or short toasts from text or a string resource.
 * They do nothing when the context is null, or when a text message is null.
 */
package com.quanotix.manager;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司提示：show 长时间显示，showShort 短时间显示。
 */
public class ToastManager {

	public static void show(Context context, String msg) {
		if (context == null || msg == null)
			return;
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void show(Context context, int resId) {
		if (context == null)
			return;
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	public static void showShort(Context context, String msg) {
		if (context == null || msg == null)
			return;
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, int resId) {
		if (context == null)
			return;
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
