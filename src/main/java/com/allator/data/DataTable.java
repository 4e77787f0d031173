/*
 * Copies a JDBC result set into memory: parseResultSet records each column label once, then turns
 * every row into a map keyed by those labels in column order.
 */
package com.allator.data;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: DataTable <br>
 * 一个结果集的全部记录，每行以列名为键
 */
public class DataTable {
	public List<String> columns = new ArrayList<String>();
	public List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

	/**
	 * 读取结果集的全部记录
	 * 
	 * @param rs
	 * @throws SQLException
	 * @throws DataException
	 */
	public void parseResultSet(ResultSet rs) throws SQLException, DataException {
		ResultSetMetaData md = rs.getMetaData();
		int count = md.getColumnCount();
		// columns is only appended to, so each DataTable should parse one result set; with
		// duplicate labels the later column's value overwrites the earlier one in the row map.
		for (int i = 1; i <= count; i++)
			columns.add(md.getColumnLabel(i));
		while (rs.next()) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (int i = 1; i <= count; i++) {
				try {
					row.put(columns.get(i - 1), rs.getObject(i));
				} catch (SQLException e) {
					// A failing getObject is wrapped with the column name, while SQLExceptions
					// from the metadata or from next() pass through unchanged.
					throw new DataException("Can not read column " + columns.get(i - 1) + ".", e);
				}
			}
			rows.add(row);
		}
	}
}
