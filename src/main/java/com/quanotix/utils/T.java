/*
 * Formats money either as display text with commas, through StringManager, or as submit text
 * rounded half-up to two places. Unparseable or null input is returned unchanged.
 */
package com.quanotix.utils;

import com.quanotix.manager.StringManager;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额格式化
 */
public class T {

	/** 显示用：千分位两位小数，如 12,345.60 */
	public static String parseDouble(double d) {
		return StringManager.parseAmount(d);
	}

	public static String parseDouble(String s) {
		try {
			return parseDouble(new BigDecimal(s.trim()).doubleValue());
		} catch (Exception e) {
			return s;
		}
	}

	/** 提交用：两位小数不带千分位，如 12345.60；不是数字时原样返回 */
	public static String parseDouble1(String s) {
		try {
			// Example: "12345.605" gives "12345.61", and "1e3" gives "1000.00".
			return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (Exception e) {
			return s;
		}
	}
}
