/*
 * Exercises the data-access classes on in-memory H2 databases: table writes, filtered and paged
 * opens of tables and views, procedure calls with return and out values, the SQLite class's
 * refusals, statement closing when a command fails, and removal of injected SQL from conditions.
 * open() gives each test a fresh connection with four users rows, which close() releases; results
 * arrive as a DataSet that column() reads.
 */
package com.allator.data.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.allator.data.DataSet;
import com.allator.data.DataTable;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.h2.tools.SimpleResultSet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The data-access library on H2, in its MSSQLServer and Oracle modes (stand-ins for SQL Server and Oracle). */
public class DaoTest {
	private Connection conn;

	@Before
	public void open() throws SQLException {
		// An unnamed in-memory H2 URL makes a database private to this connection, so no test sees
		// another's rows; the amounts start as 10, 20, 30, 40.
		conn = DriverManager.getConnection("jdbc:h2:mem:;MODE=MSSQLServer");
		conn.createStatement().execute("create table users (id int primary key, name varchar(20), amount int)");
		conn.createStatement().execute("insert into users values (1, 'a', 10), (2, 'b', 20), (3, 'c', 30), (4, 'd', 40)");
	}

	@After
	public void close() throws SQLException {
		conn.close();
	}

	/**
	 * Reads one column from the first table's rows, each a map keyed by the label H2 reports in
	 * upper case, hence "ID" and "AMOUNT".
	 */
	private static List<Object> column(DataSet ds, String name) {
		List<Object> values = new ArrayList<Object>();
		for (java.util.Map<String, Object> row : ds.tables.get(0).rows)
			values.add(row.get(name));
		return values;
	}

	private static List<Object> values(Object... values) {
		return java.util.Arrays.asList(values);
	}

	@Test
	public void tableInsertUpdateDeleteClearFields() throws Exception {
		SQLServerTable t = new SQLServerTable();
		t.name = "users";
		t.fields.add(new Field("id", Types.INTEGER, 5));
		t.fields.add(new Field("name", Types.VARCHAR, "e"));
		t.fields.add(new Field("amount", Types.INTEGER, null));
		assertEquals(1, t.insert(conn));
		assertTrue(t.fields.isEmpty());

		t.fields.add(new Field("amount", Types.INTEGER, 55));
		assertEquals(1, t.update(conn, " id = 5 "));
		assertTrue(t.fields.isEmpty());
		assertEquals(values(55), column(t.open(conn, "amount", "id = 5", "", -1, 0), "AMOUNT"));

		// Amounts above 30 belong to id 4 (40) and the inserted id 5 (55), so two rows go and ids
		// 1, 2, 3 remain.
		assertEquals(2, t.delete(conn, "amount > 30"));
		assertEquals(values(1, 2, 3), column(t.open(conn, "", "", "id", -1, 0), "ID"));

		// The last update emptied the field list, so both commands reach the empty-list check and
		// throw the same message.
		try {
			t.update(conn, "id = 1");
			fail("an empty field list must be refused");
		} catch (SQLException e) {
			assertEquals("Do not provide a list of fields.", e.getMessage());
		}
		try {
			t.insert(conn);
			fail("an empty field list must be refused");
		} catch (SQLException e) {
			assertEquals("Do not provide a list of fields.", e.getMessage());
		}
	}

	@Test
	public void sqlServerTableAndViewOpenAllFilteredAndPaged() throws Exception {
		conn.createStatement().execute("create view rich as select id, name from users where amount >= 20");
		SQLServerTable t = new SQLServerTable();
		t.name = "users";
		SQLServerView v = new SQLServerView();
		v.name = "rich";

		assertEquals(4, t.open(conn, "", "", "", -1, 0).tables.get(0).rows.size());
		assertEquals(values(4, 3, 2), column(t.open(conn, "id", "amount >= 20", "id desc", -1, 0), "ID"));
		// page: skip limitStart rows, then take limitCount
		assertEquals(values(2, 3), column(t.open(conn, "id, name", "", "id", 1, 2), "ID"));
		// The view holds ids 2, 3, 4; skipping one and taking up to five leaves 3 and 4.
		assertEquals(values(3, 4), column(v.open(conn, "", "", "id", 1, 5), "ID"));
		// without an order there is no paging
		assertEquals(3, v.open(conn, "", "", "", 1, 1).tables.get(0).rows.size());
	}

	@Test
	public void oracleViewOpensPagesByNumber() throws Exception {
		Connection ora = DriverManager.getConnection("jdbc:h2:mem:;MODE=Oracle");
		ora.createStatement().execute("create table loans (id int, rate int)");
		ora.createStatement().execute("insert into loans values (1, 5), (2, 6), (3, 7), (4, 8), (5, 9)");
		OracleView v = new OracleView();
		v.name = "loans";
		assertEquals(values(5, 4, 3, 2, 1), column(v.open(ora, "id", "", "id desc", -1, 0), "ID"));
		// Here limitStart is a 1-based page number and limitCount the page size: page 2 of size 2
		// skips two rows, giving 3 and 4.
		assertEquals(values(3, 4), column(v.open(ora, "id", "", "id", 2, 2), "ID"));
		// rate > 5 leaves ids 2 to 5; page 2 of size 3 skips three of them, leaving only 5.
		assertEquals(values(5), column(v.open(ora, "id", "rate > 5", "id", 2, 3), "ID"));
		ora.close();
	}

	/** A procedure for H2: its one row holds the return value first, then the values of the parameter positions. */
	public static ResultSet procedure(Connection c, Integer a, Integer b) {
		SimpleResultSet rs = new SimpleResultSet();
		rs.addColumn("RET", Types.INTEGER, 10, 0);
		rs.addColumn("P1", Types.INTEGER, 10, 0);
		rs.addColumn("P2", Types.INTEGER, 10, 0);
		// With b null no row is added, giving the empty result used by the failing call below; a =
		// 3 and b = 4 give the row 30, 8, 7.
		if (b != null)
			rs.addRow(a == null ? -1 : a * 10, b * 2, a == null ? null : a + b);
		return rs;
	}

	@Test
	public void executeProcedureReturnsValueAndOutParameters() throws Exception {
		conn.createStatement().execute("create alias PROC for '" + DaoTest.class.getName() + ".procedure'");
		List<Object> outs = new ArrayList<Object>();
		// The return value 30 comes from RET (3 × 10), and the INOUT parameter at position 2 reads
		// P2 = 3 + 4 = 7.
		int rc = SQLServer.executeProcedure(conn, "PROC", null, outs,
				new Parameter(Types.INTEGER, ParameterDirection.IN, 3),
				new Parameter(Types.INTEGER, ParameterDirection.INOUT, 4));
		assertEquals(30, rc);
		assertEquals(values(7), outs);

		outs.clear();
		// The OUT parameter sits at position 1, so its value is P1 = b × 2 = 1 × 2 = 2.
		SQLServer.executeProcedure(conn, "PROC", null, outs,
				new Parameter(Types.INTEGER, ParameterDirection.OUT, 2),
				new Parameter(Types.INTEGER, ParameterDirection.IN, 1));
		assertEquals("an OUT parameter is registered at its own position", values(2), outs);
	}

	@Test
	public void sqliteRefusesProceduresFunctionsAndOutParameters() {
		String[] expected = { "SQLite does not support executeProcedure method .", "SQLite does not support executeFunction method .",
				"SQLite does not support return parameter.", "SQLite does not support out parameter." };
		for (int i = 0; i < expected.length; i++) {
			try {
				switch (i) {
				case 0: SQLite.executeProcedure(conn, "PROC", new DataSet(), new ArrayList<Object>()); break;
				case 1: SQLite.executeFunction(conn, "F", null); break;
				case 2: SQLite.setParameter(null, null); break;
				default: SQLite.fillOutParameterValues(null, null);
				}
				// fail throws an AssertionError, which the catch of Exception does not take, so a
				// call that returns normally fails the test.
				fail(expected[i]);
			} catch (Exception e) {
				assertEquals(expected[i], e.getMessage());
			}
		}
	}

	@Test
	public void failedCommandsCloseTheirStatements() throws Exception {
		final List<Statement> made = new ArrayList<Statement>();
		// The proxy forwards every call to conn and records each Statement a call returns,
		// prepared and callable ones included.
		Connection c = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class },
				(proxy, m, args) -> {
					Object r = m.invoke(conn, args);
					if (r instanceof Statement)
						made.add((Statement) r);
					return r;
				});
		try {
			Database.executeQuery(c, "select 10 / (id - 1) from users");
			fail("a division by zero");
		} catch (SQLException e) {
		}
		try {
			Database.executeNonQuery(c, "insert into users (id) values (1)");
			fail("a second id 1");
		} catch (SQLException e) {
		}
		conn.createStatement().execute("create alias PROC for '" + DaoTest.class.getName() + ".procedure'");
		try {
			SQLServer.executeProcedure(c, "PROC", null, new ArrayList<Object>(),
					new Parameter(Types.INTEGER, ParameterDirection.IN, 3), new Parameter(Types.INTEGER, ParameterDirection.IN, null));
			fail("a procedure with no row");
		} catch (SQLException e) {
		}
		// One recorded statement per failed command, each of them closed although its command
		// threw.
		assertEquals(3, made.size());
		assertTrue(made.get(0).isClosed() && made.get(1).isClosed() && made.get(2).isClosed());
	}

	@Test
	public void conditionsLoseInjectedStatementsAndComments() throws Exception {
		// Everything from the semicolon on, the injected statement and the trailing comment with
		// it, is dropped.
		assertEquals("id = 1", DataObject.filteSqlInfusionForCondition("id = 1; drop table users --"));
		assertEquals("update_time > 0 and name = 'x'", DataObject.filteSqlInfusionForCondition("update_time > 0 and name = 'x'/**/"));
		SQLServerTable t = new SQLServerTable();
		t.name = "users";
		// After filtering only "id = 1" runs, so one row is deleted and three remain rather than
		// none.
		t.delete(conn, "id = 1; delete from users");
		DataTable rest = t.open(conn, "", "", "id", -1, 0).tables.get(0);
		assertEquals(3, rest.rows.size());
	}
}
