/*
 * Static helpers that turn server image paths into full URLs, format times as absolute or relative
 * Chinese text, and strip separators and currency marks from typed amounts. All the time helpers
 * format through getDate, which builds a new SimpleDateFormat on each call.
 */
package com.quanotix.manager;

import com.quanotix.engine.DataHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具：图片地址、时间文本、金额输入清理。
 */
public class Utils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** 服务器返回的相对路径拼上域名，已是完整地址的原样返回 */
	public static String getImageUrl(String path) {
		// Blank input or the literal text "null" gives an empty string.
		if (path == null || path.trim().length() == 0 || "null".equals(path))
			return "";
		path = path.trim();
		if (path.startsWith("http://") || path.startsWith("https://")
				|| path.startsWith("file://") || path.startsWith("drawable://"))
			return path;
		// Puts exactly one slash between DOMAIN and a relative path, so "img/a.png" and
		// "/img/a.png" give the same result.
		return DataHandler.DOMAIN + (path.startsWith("/") ? "" : "/") + path;
	}

	/** 当前时间，用作“最后更新”标签 */
	public static String getCurDate() {
		return getDate("yyyy-MM-dd HH:mm", new Date());
	}

	public static String getDate(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String getDate(String pattern, long time) {
		return getDate(pattern, new Date(time));
	}

	/** 去掉金额输入里的千分位、空格、货币符号 */
	public static String replaceString(String s) {
		if (s == null)
			return "";
		return s.replaceAll("[,，\\s￥¥元]", "");
	}

	/** 距今多久：刚刚 / x分钟前 / x小时前 / x天前 / 日期 */
	public static String parseTimeApart(long time) {
		// A future time gives a negative difference, so it shows as 刚刚.
		long apart = System.currentTimeMillis() - time;
		if (apart < MINUTE)
			return "刚刚";
		if (apart < HOUR)
			return apart / MINUTE + "分钟前";
		if (apart < DAY)
			return apart / HOUR + "小时前";
		// Under 30 days shows whole days, e.g. 90 hours gives 3天前. Older times show the date.
		if (apart < 30 * DAY)
			return apart / DAY + "天前";
		return getDate("yyyy-MM-dd", time);
	}

	/** 发信时间：当天显示时分，当年显示月日，否则显示年月日 */
	public static String parseSendTime(long time) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		if (now.get(Calendar.YEAR) != c.get(Calendar.YEAR))
			return getDate("yyyy-MM-dd", time);
		// The year is checked first, so comparing day-of-year alone is enough to detect today.
		if (now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR))
			return getDate("HH:mm", time);
		return getDate("MM-dd", time);
	}

	/** 剩余时间（毫秒）-> x天x小时x分，已到期返回 expired */
	public static String parseDate(long remain, String expired) {
		if (remain <= 0)
			return expired;
		long d = remain / DAY;
		// Example: 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second. The seconds are dropped,
		// giving 1天1小时1分; 3,600,000 ms gives 1小时0分.
		long h = remain % DAY / HOUR;
		long m = remain % HOUR / MINUTE;
		StringBuilder sb = new StringBuilder();
		if (d > 0)
			sb.append(d).append("天");
		// Hours are shown whenever days are, even at zero, so exactly one day gives 1天0小时0分.
		if (d > 0 || h > 0)
			sb.append(h).append("小时");
		sb.append(m).append("分");
		return sb.toString();
	}
}
