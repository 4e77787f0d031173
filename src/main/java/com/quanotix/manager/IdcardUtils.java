/*
 * Checks resident ID numbers by their length after trimming: 18 characters go to validate18, 15 go
 * to validate15, and any other length fails. Both check the province prefix against PROVINCES and
 * the embedded birth date through validDate. Only 18-character numbers also carry a check
 * character.
 */
package com.quanotix.manager;

import java.util.Calendar;

/**
 * 居民身份证号校验：15位（一代）与18位（二代，ISO 7064 MOD 11-2 校验码）。
 */
public class IdcardUtils {

	/** 18位号码前17位的加权因子 */
	private static final int[] POWER = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 校验码：加权和 mod 11 作下标 */
	private static final char[] CHECK = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
	/** 省级行政区代码 */
	private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

	public static boolean validateCard(String card) {
		if (card == null)
			return false;
		card = card.trim();
		if (card.length() == 18)
			return validate18(card);
		if (card.length() == 15)
			return validate15(card);
		return false;
	}

	private static boolean validate18(String card) {
		if (!card.substring(0, 17).matches("\\d{17}"))
			return false;
		if (!PROVINCES.contains("," + card.substring(0, 2) + ","))
			return false;
		if (!validDate(card.substring(6, 14)))
			return false;
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (card.charAt(i) - '0') * POWER[i];
		// Example: if the weighted sum of the first 17 digits is 222, then 222 % 11 = 2 and the
		// last character must be X. A lowercase x is also accepted through toUpperCase.
		return Character.toUpperCase(card.charAt(17)) == CHECK[sum % 11];
	}

	private static boolean validate15(String card) {
		if (!card.matches("\\d{15}"))
			return false;
		if (!PROVINCES.contains("," + card.substring(0, 2) + ","))
			return false;
		// Old 15-digit numbers hold only a two-digit year, so "19" is prefixed to form a full
		// yyyyMMdd date.
		return validDate("19" + card.substring(6, 12));
	}

	/** yyyyMMdd 是否为真实存在、不晚于今天的日期 */
	private static boolean validDate(String ymd) {
		int y = Integer.parseInt(ymd.substring(0, 4));
		int m = Integer.parseInt(ymd.substring(4, 6));
		int d = Integer.parseInt(ymd.substring(6, 8));
		if (y < 1900 || m < 1 || m > 12 || d < 1)
			return false;
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, 1);
		// getActualMaximum accounts for leap years: 20010229 fails because February 2001 has 28
		// days.
		if (d > c.getActualMaximum(Calendar.DAY_OF_MONTH))
			return false;
		c.set(Calendar.DAY_OF_MONTH, d);
		// The date is built at midnight, so a birth date of today still passes while any later day
		// fails.
		return !c.after(Calendar.getInstance());
	}
}
