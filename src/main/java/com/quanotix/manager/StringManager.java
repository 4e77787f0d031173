/*
 * Static string helpers for money text, lenient number parsing, and checking and masking phone
 * numbers and emails. The number parsers return 0 on null or non-numeric input instead of
 * throwing.
 */
package com.quanotix.manager;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串工具：金额格式化、数字解析、手机号/邮箱校验与打码。
 */
public class StringManager {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** 字符串转 double，非数字返回 0 */
	public static double parseDouble(String s) {
		if (s == null)
			return 0;
		try {
			// Thousands commas are removed first, so "1,200.5" parses as 1200.5. Surrounding
			// spaces are trimmed.
			return Double.parseDouble(s.replace(",", "").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** double 保留两位小数，如 1200.5 -> 1200.50 */
	public static String parseDouble(double d) {
		// DecimalFormat rounds half-even, so 0.125 gives 0.12.
		return new DecimalFormat("0.00").format(d);
	}

	/** 字符串转 int（小数部分舍去），非数字返回 0 */
	public static int parseInt(String s) {
		// The cast truncates toward zero: "3.9" gives 3 and "-3.9" gives -3. Values beyond int
		// range clamp to Integer.MAX_VALUE or MIN_VALUE.
		return (int) parseDouble(s);
	}

	/** 金额千分位两位小数，如 12000 -> 12,000.00 */
	public static String parseAmount(double d) {
		return new DecimalFormat("#,##0.00").format(d);
	}

	public static String parseAmount(String s) {
		return parseAmount(parseDouble(s));
	}

	/** 是否为合法的手机号码 */
	public static boolean isMobileNO(String s) {
		// Stricter than isBadCellphone because the second digit must be 3 to 9. So "12012345678"
		// is neither a valid number nor a bad one.
		return s != null && MOBILE.matcher(s.trim()).matches();
	}

	/** 是否明显不是手机号（不是1开头的11位数字） */
	public static boolean isBadCellphone(String s) {
		return s == null || !s.trim().matches("1\\d{10}");
	}

	public static boolean checkEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}

	/** 手机号打码：138****1234 */
	public static String getPhoStar(String phone) {
		if (phone == null || phone.length() < 7)
			return phone == null ? "" : phone;
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	/** 邮箱打码：ab***@qq.com */
	public static String getEmailStar(String email) {
		if (email == null)
			return "";
		int at = email.indexOf('@');
		// With no '@', or '@' as the first character, the text is returned unmasked.
		if (at <= 0)
			return email;
		String name = email.substring(0, at);
		// Names longer than two characters keep two, otherwise one, so "ab@host" becomes
		// "a***@host".
		String keep = name.length() > 2 ? name.substring(0, 2) : name.substring(0, 1);
		return keep + "***" + email.substring(at);
	}
}
