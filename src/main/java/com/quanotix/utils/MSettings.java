/*
 * Static getters and setters over the application's "settings" SharedPreferences. A missing key
 * reads as "" or false, and each setter writes synchronously with commit.
 */
package com.quanotix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanotix.BaseApplication;

/**
 * 应用设置(SharedPreferences "settings")
 */
public class MSettings {

	private static SharedPreferences pref() {
		return BaseApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		return pref().getString(key, "");
	}

	public static void setString(String key, String value) {
		pref().edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key) {
		return pref().getBoolean(key, false);
	}

	public static void setBoolean(String key, boolean value) {
		pref().edit().putBoolean(key, value).commit();
	}
}
