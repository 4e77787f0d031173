package com.allator.data.dao;

import com.allator.data.ConnectionManager;
import com.allator.data.DataException;
import com.allator.data.DataSet;
import com.allator.data.DataTable;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @ClassName: Database <br>
 * 执行数据库命令的公共方法
 */
public class Database {
	private static Log log = LogFactory.getLog(Database.class);

	/**
	 * 数据库对象的完整名称
	 */
	public static String getObjectFullName(String name) {
		return name.trim();
	}

	/**
	 * 执行查询命令，返回全部结果集
	 */
	public static DataSet executeQuery(Connection conn, String command, Parameter... parameters) throws SQLException, DataException {
		// prepare runs outside the try, so a failure while preparing has nothing to close. Once
		// the statement exists, finally closes it even if the query or the parsing throws.
		PreparedStatement ps = prepare(conn, command, parameters);
		ResultSet rs = null;
		try {
			DataSet ds = new DataSet();
			rs = ps.executeQuery();
			DataTable dt = new DataTable();
			// The rows are read into the DataTable before finally closes the ResultSet. The
			// returned DataSet always holds exactly one table.
			dt.parseResultSet(rs);
			ds.tables.add(dt);
			return ds;
		} finally {
			if (rs != null)
				rs.close();
			ps.close();
		}
	}

	/**
	 * 执行非查询命令
	 * 
	 * @return 返回受影响的行数
	 */
	public static long executeNonQuery(Connection conn, String command, Parameter... parameters) throws SQLException {
		PreparedStatement ps = prepare(conn, command, parameters);
		try {
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	private static PreparedStatement prepare(Connection conn, String command, Parameter... parameters) throws SQLException {
		if (ConnectionManager.outputStatementToLogger) {
			log.info("正在执行数据库命令： " + command + ", 命令有 " + parameters.length + " 个参数。");
		}
		PreparedStatement ps = conn.prepareStatement(command);
		// JDBC placeholders are numbered from 1, so parameters[i] binds to placeholder i+1.
		for (int i = 0; i < parameters.length; i++)
			setValue(ps, i + 1, parameters[i]);
		return ps;
	}

	private static void setValue(PreparedStatement ps, int index, Parameter p) throws SQLException {
		// A null value is bound with setNull so that p.type still declares the SQL type.
		if (p.value == null)
			ps.setNull(index, p.type);
		else
			ps.setObject(index, p.value, p.type);
	}

	/**
	 * 设置存储过程的参数，有返回参数时它占第一个位置
	 */
	protected static void setParameter(CallableStatement cs, Parameter returnParameter, Parameter... parameters) throws SQLException {
		// A return parameter takes position 1, so the first ordinary parameter moves to position
		// 2.
		int index = 1;
		if (returnParameter != null)
			cs.registerOutParameter(index++, returnParameter.type);
		for (Parameter p : parameters) {
			if (p.direction == ParameterDirection.IN || p.direction == ParameterDirection.INOUT)
				setValue(cs, index, p);
			// INOUT gets both a value and an out registration; OUT is only registered. Every
			// parameter advances index, IN included.
			if (p.direction != ParameterDirection.IN)
				cs.registerOutParameter(index, p.type);
			index++;
		}
	}

	/**
	 * 按参数顺序取出输出参数的值
	 * 
	 * @param startIndex 第一个参数在命令中的位置
	 */
	protected static void fillOutParameterValues(CallableStatement cs, List<Object> OutParValues, int startIndex, Parameter... parameters) throws SQLException {
		// startIndex must match setParameter's numbering: 2 with a return parameter, otherwise 1.
		// Values are appended in parameter order, and a null list collects nothing.
		for (int i = 0; i < parameters.length; i++) {
			if (parameters[i].direction != ParameterDirection.IN && OutParValues != null)
				OutParValues.add(cs.getObject(startIndex + i));
		}
	}
}
