/*
 * Hides Database's static procedure, function and parameter helpers with versions that each throw
 * SQLException at once, since SQLite has no stored procedures or output parameters.
 */
package com.allator.data.dao;

import com.allator.data.DataException;
import com.allator.data.DataSet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public class SQLite extends Database {
	/**
	 * Being static, these methods cannot be overridden; they only take effect for calls made
	 * through SQLite itself.
	 */
	protected static void setParameter(CallableStatement cs,
			Parameter returnParameter, Parameter... parameters)
			throws SQLException {
		throw new SQLException("SQLite does not support return parameter.");
	}

	protected static void fillOutParameterValues(CallableStatement cs,
			List<Object> OutParValues, Parameter... parameters)
			throws SQLException {
		throw new SQLException("SQLite does not support out parameter.");
	}

	public static Object executeFunction(Connection conn, String FunctionName,
			Parameter returnParameter, Parameter... ParamValues)
			throws SQLException {
		throw new SQLException(
				"SQLite does not support executeFunction method .");
	}

	public static int executeProcedure(Connection conn, String ProcedureName,
			DataSet ds, List<Object> OutParValues, Parameter... ParamValues)
			throws SQLException, DataException {
		throw new SQLException(
				"SQLite does not support executeProcedure method .");
	}
}
