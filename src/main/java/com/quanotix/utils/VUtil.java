/*
 * Reads the trimmed text of a TextView and tests it for emptiness. The view must not be null.
 */
package com.quanotix.utils;

import android.widget.TextView;

/**
 * 输入框工具
 */
public class VUtil {

	/** 输入框去掉首尾空白后的文字 */
	public static String vtostr(TextView v) {
		return v.getText().toString().trim();
	}

	/** 输入框是否为空(只有空白也算空) */
	public static boolean trView(TextView v) {
		return vtostr(v).length() == 0;
	}
}
