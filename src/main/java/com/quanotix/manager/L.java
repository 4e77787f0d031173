/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into the text "null"
 * before logging. The one-argument overloads log under the fixed TAG, and the two-argument ones
 * under the caller's tag.
 */
package com.quanotix.manager;

import android.util.Log;

/**
 * 日志工具：统一的TAG，单参数时使用默认TAG。
 */
public class L {

	private static final String TAG = "bjwje";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void v(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
