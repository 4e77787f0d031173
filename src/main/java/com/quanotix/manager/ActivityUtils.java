package com.quanotix.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面相关的小工具：时间格式化、关闭软键盘。
 */
public class ActivityUtils {

	/** 毫秒时间 -> yyyy-MM-dd */
	public static String getSimpleDate(long time) {
		// time is in milliseconds and is formatted by Utils.getDate with this pattern.
		return Utils.getDate("yyyy-MM-dd", time);
	}

	/** 毫秒时间 -> yyyy-MM-dd HH:mm */
	public static String getSimpleDate2(long time) {
		return Utils.getDate("yyyy-MM-dd HH:mm", time);
	}

	/** 关闭软键盘 */
	public static void closeVirtualKeyboard(Activity act) {
		if (act == null)
			return;
		View v = act.getCurrentFocus();
		// With no focused view, the decor view still gives this window's token.
		if (v == null)
			v = act.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
