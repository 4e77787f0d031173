/*
 * Reads the screen width in pixels and the density scale from the context's current display
 * metrics.
 */
package com.quanotix.manager;

import android.content.Context;

/**
 * 设备信息：屏幕宽度（像素）与屏幕密度。
 */
public class DeviceManager {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
