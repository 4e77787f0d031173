/*
 * Represents a database table whose fields list works as a staging buffer for one write. Callers
 * add Field entries, then insert or update turns them into a parameterized statement run through
 * Database.executeNonQuery. Values are bound as IN parameters from each Field's type and getValue,
 * while the condition text is concatenated after filteSqlInfusionForCondition. Each write method
 * clears the list once its statement has run, so every call needs freshly staged fields.
 */
package com.allator.data.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: Table <br>
 */
public class Table extends DataObject {
	/**
	 * Holds the column name, type and value for the next insert or update. It is emptied after
	 * each successful insert, update or delete.
	 */
	public List<Field> fields = new ArrayList<Field>();

	/**
	 *  插入数据记录
	 * 设定fileds及parameters，其他不变
	 * 
	 * @param conn
	 * @return 返回受影响的行数，一般为1
	 * @throws java.sql.SQLException
	 */
	public long insert(Connection conn) throws SQLException {
		if (this.fields.size() == 0)
			throw new SQLException("Do not provide a list of fields.");

		String fieldList = "";
		String positions = "";
		Parameter[] parameters = new Parameter[this.fields.size()];
		// For fields a and b this builds "a, b" and "?, ?", giving insert into the full table name
		// (a, b) values (?, ?). The parameters are kept in the same order as the placeholders.
		for (int i = 0; i < this.fields.size(); i++) {
			if (i > 0) {
				fieldList += ", ";
				positions += ", ";
			}
			fieldList += this.fields.get(i).name;
			positions += "?";
			parameters[i] = new Parameter(this.fields.get(i).type, ParameterDirection.IN, this.fields.get(i).getValue());
		}

		String command = ("insert into " + Database.getObjectFullName(this.name) + " ("
				+ fieldList + ") values (" + positions + ")");
		long rc=Database.executeNonQuery(conn, command, parameters);
		// The list is cleared only after the statement succeeds; if executeNonQuery throws, the
		// staged fields remain.
		this.fields.clear();
		return rc;
	}

	/**
	 *  删除数据记录
	 * 
	 * @param conn
	 * @param condition
	 *            where子句条件（不含where关键字），可为空字符串，但强烈建议为其提供一个条件，
	 *            否则将会导致删除整个数据表！！！
	 * @return 返回受影响的行数
	 * @throws java.sql.SQLException
	 */
	public long delete(Connection conn, String condition) throws SQLException {
		condition=filteSqlInfusionForCondition(condition.trim());

		String command = ("delete from " + Database.getObjectFullName(this.name) + (condition.isEmpty() ? "" : " where " + condition));
		long rc=Database.executeNonQuery(conn, command);
		this.fields.clear();
		return rc;
	}

	/**
	 *  修改数据记录
	 * 
	 * @param conn
	 * @param condition
	 *            where子句条件（不含where关键字），可为空字符串，
	 *            强烈建议为其提供一个条件，否则将会导致整个数据表被修改！！！
	 * @return 返回受影响的行数
	 * @throws java.sql.SQLException
	 */
	public long update(Connection conn, String condition) throws SQLException{
		if (this.fields.size() == 0)
			throw new SQLException("Do not provide a list of fields.");

		condition=filteSqlInfusionForCondition(condition.trim());

		String command = "update " + Database.getObjectFullName(this.name) + " set ";
		Parameter[] parameters = new Parameter[this.fields.size()];
		for (int i = 0; i < this.fields.size(); i++) {
			if (i > 0)
				command += ", ";
			// Each field adds "name = ?" with a matching IN parameter, so fields a and b produce
			// "set a = ?, b = ?" before any where clause.
			command += this.fields.get(i).name + " = ?";
			parameters[i] = new Parameter(this.fields.get(i).type, ParameterDirection.IN, this.fields.get(i).getValue());
		}
		if (!condition.isEmpty())
			command += " where " + condition;

		long rc=Database.executeNonQuery(conn, command, parameters);
		this.fields.clear();
		return rc;
	}
}
