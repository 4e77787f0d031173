/*
 * Formats user and loan data for display: colored HTML snippets for Html.fromHtml, full image
 * URLs, masked names and ID numbers, and text for status codes and period units. Every method is
 * static and keeps no state. The HTML builders simply join their arguments into font tags.
 */
package com.quanotix.manager;

import android.content.Context;
import android.content.res.Resources;

import com.quanotix.bjwje.R;

/**
 * 用户/借款标相关的显示工具：HTML 着色文本、图片地址、打码、状态与单位文字。
 */
public class PersonUtils {

	/** 键值两段着色的 HTML 片段，交给 Html.fromHtml 显示 */
	public static String gethtmlText(String keyColor, String key, String valueColor, String value) {
		return "<font color=\"" + keyColor + "\">" + key + "</font><font color=\""
				+ valueColor + "\">" + value + "</font>";
	}

	/** 图片相对路径 -> 完整地址 */
	public static String getImgPath(String path) {
		return Utils.getImageUrl(path);
	}

	/** 借款/还款记录：标题 成功数 成功文字 失败数 失败文字 */
	public static String getRecord(String title, int okNum, String okText, int failNum, String failText) {
		// &#160; is a non-breaking space, so two of them keep a visible gap between the green
		// success count and the red failure count. Plain spaces would collapse in HTML.
		return title + "<font color=\"#18b15f\">" + okNum + "</font>" + okText
				+ "&#160;&#160;<font color=\"#e34f4f\">" + failNum + "</font>" + failText;
	}

	/** 姓名/用户名打码：张* ，张*三，t******1 */
	public static String getName(String name) {
		if (name == null)
			return "";
		name = name.trim();
		int len = name.length();
		// Masking keeps the first and last characters. A two-character name becomes its first
		// character plus *, and "tom123" becomes t****3. Names of zero or one character are
		// returned unmasked.
		if (len <= 1)
			return name;
		if (len == 2)
			return name.charAt(0) + "*";
		StringBuilder sb = new StringBuilder().append(name.charAt(0));
		for (int i = 1; i < len - 1; i++)
			sb.append('*');
		return sb.append(name.charAt(len - 1)).toString();
	}

	/** 身份证号打码：保留前4位和后4位 */
	public static String getIdentity(String idNo) {
		if (idNo == null)
			return "";
		int len = idNo.length();
		// Strings of 8 characters or fewer are returned whole, because keeping 4 at each end would
		// leave nothing to hide. An 18-character number becomes 4 characters, 10 stars, then 4
		// characters. Unlike getName, no trim is done here.
		if (len <= 8)
			return idNo;
		StringBuilder sb = new StringBuilder(idNo.substring(0, 4));
		for (int i = 4; i < len - 4; i++)
			sb.append('*');
		return sb.append(idNo.substring(len - 4)).toString();
	}

	/** 收藏图标 */
	public static int getIsCollectIcon(boolean collected) {
		return collected ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off;
	}

	/** VIP 图标，非VIP不显示 */
	public static int getIsVipIcon(boolean vip) {
		return vip ? android.R.drawable.star_big_on : 0;
	}

	/** 投标进度（百分比文本）-> 整数，不满100不进位 */
	public static int getSchedule(String schedule) {
		int s = (int) Math.floor(StringManager.parseDouble(schedule));
		// Example: "99.9" floors to 99, so a nearly full bid never shows 100. "120" is capped at
		// 100, and negative values become 0.
		return s < 0 ? 0 : (s > 100 ? 100 : s);
	}

	/** 借款期限单位：-1 年，0 月，1 天 */
	public static String getTimeUnit(int unit, Context context) {
		switch (unit) {
		case -1:
			return context.getString(R.string.mgr_unit_year);
		case 1:
			return context.getString(R.string.mgr_unit_day);
		// Any code other than -1 and 1, not only 0, falls back to the month label.
		default:
			return context.getString(R.string.mgr_unit_month);
		}
	}

	/** 借款标状态码 -> 文字 */
	public static String getborrowStatus(Resources res, int status) {
		int id;
		switch (status) {
		case 0:
			id = R.string.mgr_bid_status_checking;
			break;
		case 1:
			id = R.string.mgr_bid_status_advance;
			break;
		case 2:
			id = R.string.mgr_bid_status_funding;
			break;
		case 3:
			id = R.string.mgr_bid_status_full;
			break;
		case 4:
			id = R.string.mgr_bid_status_repaying;
			break;
		case 5:
			id = R.string.mgr_bid_status_repaid;
			break;
		case -1:
			id = R.string.mgr_bid_status_not_passed;
			break;
		case -2:
			id = R.string.mgr_bid_status_funding_not_passed;
			break;
		case -3:
			id = R.string.mgr_bid_status_loan_not_passed;
			break;
		case -4:
			id = R.string.mgr_bid_status_flow;
			break;
		case -5:
			id = R.string.mgr_bid_status_revoked;
			break;
		default:
			// Codes outside -5 to 5 get the unknown-status text.
			id = R.string.mgr_bid_status_unknown;
		}
		return res.getString(id);
	}

	/** 债权转让状态码 -> 文字（同债权列表 CreditorAdapter） */
	public static String getCreditorStatus(Resources res, int status) {
		switch (status) {
		case 0:
			return res.getString(R.string.creditor_state_audio);
		case 1:
		case 2:
			return res.getString(R.string.creditor_state_transfer);
		case -1:
			return res.getString(R.string.creditor_state_notthrough);
		case 3:
			return res.getString(R.string.creditor_state_auction_succeed);
		case -2:
		case -3:
		case -5:
			return res.getString(R.string.creditor_state_failure);
		case 4:
			return res.getString(R.string.creditor_state_confirmed);
		// Unlisted codes, such as -4, produce an empty string rather than any label.
		default:
			return "";
		}
	}
}
