/*
 * Opens an Oracle view as a DataSet by building a select from a field list, a where condition and
 * an order, then running it through Database.executeQuery. open trims its inputs and passes
 * condition and order through filteSqlInfusionForCondition. It then either runs the plain query or
 * hands off to openWithLimit, which wraps the same query in rownum subqueries to return one page.
 */
package com.allator.data.dao;

import com.allator.data.DataException;
import com.allator.data.DataSet;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * @ClassName: OracleView
 */
public class OracleView extends View {
	/**
	 * 打开数据库视图
	 * 
	 * @param conn
	 * @param fieldList
	 *            多个字段以逗号分隔，可为空字符串（一个或是多个字段名称）
	 * @param condition
	 *            条件（不含where关键字），可为空字符串
	 * @param limitStart
	 *            如果大于-1，则启动分页功能，表示要打开的页码
	 * @param limitCount
	 *            如果limitStart大于-1,则此字段需要大于0，分页时需要打开的记录数
	 * @return
	 * @throws SQLException
	 */
	@Override
	public DataSet open(Connection conn, String fieldList, String condition, String order, long limitStart, int limitCount) throws SQLException, DataException {
		fieldList=fieldList.trim();
		condition=filteSqlInfusionForCondition(condition.trim());
		order=filteSqlInfusionForCondition(order.trim());
		DataSet ds;
		// Paging runs only when both checks pass, so a negative limitStart or a zero limitCount
		// returns the whole result.
		if (limitStart >= 0 && limitCount > 0) {
			ds=openWithLimit(conn, fieldList, condition, order, limitStart, limitCount);
		} else {
			String command = "select ";
			command += (fieldList.isEmpty() ? "*" : fieldList);
			command += (" from " + Database.getObjectFullName(this.name)) + (condition.isEmpty() ? "" : " where " + condition)+(order.isEmpty() ? "" : " order by " + order);
			ds= Database.executeQuery(conn, command);
		}
		
		return ds;
	}

	private DataSet openWithLimit(Connection conn, String fieldList, String condition, String order, long limitStart, int limitCount) throws SQLException, DataException {
		condition=filteSqlInfusionForCondition(condition.trim());
		order=filteSqlInfusionForCondition(order.trim());
		// Here limitStart is a 1-based page number. For page 3 with 10 rows per page, minRow is 20
		// and maxRow is 30, which selects rows 21 through 30.
		long minRow = (limitStart-1 )* limitCount;// 从重数第几条  
		long maxRow = (limitStart) * limitCount;// 到重数第几条  
		
		String command = " select ";
		command += (fieldList.isEmpty() ? "*" : fieldList);
		command += (" from " + Database.getObjectFullName(this.name)) + (condition.isEmpty() ? "" : " where " + condition)+(order.isEmpty() ? "" : " order by " + order);
		
		// rownum is attached in a wrapping query so the numbering follows the inner order by. The
		// range test sits in a further outer query so it can filter on the already assigned num
		// column.
		command="select tab.*,rownum as num from ("+ command+") tab ";
		command="select * from ("+command+") where num > "+Long.toString(minRow)+" and num <= "+Long.toString(maxRow);
		return Database.executeQuery(conn, command);
	}
}
