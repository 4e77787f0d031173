/*
 * Runs SQL Server stored procedures through a JDBC callable statement. It collects each result set
 * into a DataSet, reads output parameters and returns the procedure's integer return value.
 */
package com.allator.data.dao;

import com.allator.data.ConnectionManager;
import com.allator.data.DataException;
import com.allator.data.DataSet;
import com.allator.data.DataTable;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @ClassName: SQLServer
 */
public class SQLServer extends Database {
	private static Log log = LogFactory.getLog(Oracle.class);

	public static int executeProcedure(Connection conn,
			String ProcedureName, DataSet ds, List<Object> OutParValues, Parameter... ParamValues)
			throws SQLException, DataException {
		
		// 构造存储过程命令
		String commands = "{ ? = call " + getObjectFullName(ProcedureName)
				+ "(";
		for (int k = 0; k < ParamValues.length; k++)
			commands += (k > 0 ? ", ?" : "?");
		commands += ") }";
		
		if(ConnectionManager.outputStatementToLogger){
			log.info("正在执行数据库命令： "+commands+", 命令有 "+(ParamValues==null?0:ParamValues.length)+" 个参数。");
		}
		
		CallableStatement cs = conn.prepareCall(commands);
		try {
		
			//设置参数
			setParameter(cs, new Parameter(Types.INTEGER, ParameterDirection.RETURN, null), ParamValues);
			cs.execute();

			// 填充DataSet
			if (ds != null) {
				ResultSet resultSet = null;
				// Each result set is parsed into its own DataTable, and getMoreResults moves to
				// the next one. The loop stops at the first missing result set or when
				// getMoreResults reports no more.
				do {
					resultSet = cs.getResultSet();
					if (resultSet != null) {
						DataTable dt = new DataTable();
						dt.parseResultSet(resultSet);
						ds.tables.add(dt);
						if (cs.getMoreResults())
							continue;
					}
					if (resultSet != null)
						resultSet.close();
					break;
				} while (true);
			}
		
			/* 填充输出参数 */
			fillOutParameterValues(cs, OutParValues, 2, ParamValues);

			// Read after the result sets and output parameters, from the INTEGER return slot bound
			// at index 1.
			int intReturn = cs.getInt(1);

			// 返回参数
			return intReturn;
		} finally {
			// 关闭语句类
			cs.close();
		}
	}
}
