/*
 * Builds and runs a select on a named table or view. The where and order-by text first goes
 * through a filter that cuts it at statement separators or comment markers and strips listed
 * command keywords.
 */
package com.allator.data.dao;

import com.allator.data.DataException;
import com.allator.data.DataSet;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.regex.Pattern;

/**
 * @ClassName: DataObject <br>
 * 数据表与视图的公共部分
 */
public class DataObject {
	/** 数据表或视图的名称 */
	public String name;

	/**
	 * Whole words only, in any case: "updated_at" survives because the word boundary after update
	 * fails, while any word beginning with xp_ is removed.
	 */
	private static final Pattern INFUSION = Pattern.compile(
			"\\b(exec|execute|insert|delete|update|drop|truncate|alter|create|grant)\\b|\\bxp_\\w*", Pattern.CASE_INSENSITIVE);

	/**
	 * 打开数据表或视图（不分页）
	 */
	public DataSet open(Connection conn, String fieldList, String condition, String order, long limitStart, int limitCount) throws SQLException, DataException {
		fieldList = fieldList.trim();
		condition = filteSqlInfusionForCondition(condition.trim());
		order = filteSqlInfusionForCondition(order.trim());
		// An empty fieldList selects *, and an empty filtered condition or order drops that
		// clause; for example, condition "id=1; drop table t" becomes "select * from ... where
		// id=1".
		String command = "select " + (fieldList.isEmpty() ? "*" : fieldList) + " from " + Database.getObjectFullName(this.name)
				+ (condition.isEmpty() ? "" : " where " + condition) + (order.isEmpty() ? "" : " order by " + order);
		return Database.executeQuery(conn, command);
	}

	/**
	 * 去掉条件中可用于SQL注入的部分：语句分隔符或注释之后的全部内容，及命令关键字
	 * 
	 * @param condition
	 * @return
	 */
	public static String filteSqlInfusionForCondition(String condition) {
		if (condition == null)
			return "";
		// Each marker cuts the already shortened string, so the text ends before whichever marker
		// appears first; "a=1 -- x" yields "a=1" after the final trim.
		for (String end : new String[] { ";", "--", "/*" }) {
			int at = condition.indexOf(end);
			if (at >= 0)
				condition = condition.substring(0, at);
		}
		return INFUSION.matcher(condition).replaceAll("").trim();
	}
}
