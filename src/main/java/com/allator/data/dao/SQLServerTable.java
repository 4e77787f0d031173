/*
 * Opens a SQL Server table as a DataSet, building a select from a field list, a where condition
 * and an order. open trims its inputs and filters the condition and order. When paging is
 * requested and an order is given, it delegates to openWithLimit, which numbers rows with
 * Row_Number and keeps one window of them; otherwise it runs the plain query.
 */
package com.allator.data.dao;

import com.allator.data.DataException;
import com.allator.data.DataSet;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * @ClassName: SQLServerTable <br>
 */
public class SQLServerTable extends Table {

	/**
	 * 打开数据库表
	 * 
	 * @param conn
	 * @param fieldList 多个字段以逗号分隔，可为空字符串（一个或是多个字段名称）
	 *            
	 * @param condition 条件（不含where关键字），可为空字符串
	 *            
	 * @param limitStart 如果大于-1，则启动分页功能，从此值对应的记录处开始打开（含这条记录） 
	 *            
	 * @param limitCount 如果limitStart大于-1,则此字段需要大于0，分页时需要打开的记录数
	 *            
	 * @return
	 * @throws SQLException
	 */
	@Override
	public DataSet open(Connection conn, String fieldList, String condition, String order, long limitStart, int limitCount) throws SQLException, DataException {
		fieldList=fieldList.trim();
		condition=filteSqlInfusionForCondition(condition.trim());
		order=filteSqlInfusionForCondition(order.trim());
		DataSet ds;
		
		//如果没有排序条件，则不能做分布处理
		if(order.isEmpty()){
			limitStart=0;
			limitCount=0;
		}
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
	
		// limitStart is a 0-based row offset. With limitStart 20 and limitCount 10, the inner
		// query takes the top 30 rows, numbered 1 to 30, and the outer filter keeps __SE_ROW 21 to
		// 30 in row order.
		String command = "select * from (select top ";
		command += Long.toString(limitCount + limitStart);
		command += " ";
		command += fieldList.isEmpty() ? "*" : fieldList;
		command += ", Row_Number() over (order by " + order + ") as __SE_ROW from ";
		command += Database.getObjectFullName(this.name);
		command += " ";
		command += condition.isEmpty() ? "" : " where " + condition;
		// The inner order by uses the same order as Row_Number, so top keeps the first rows of the
		// numbering it filters on.
		command += " order by " + order + ") as a where __SE_ROW > " + Long.toString(limitStart) + " order by __SE_ROW";

		return Database.executeQuery(conn, command);
	}
}
