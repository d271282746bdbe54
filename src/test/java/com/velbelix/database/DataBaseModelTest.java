/*
 * Checks the database model against the in-memory H2 shop: schemas, tables, views, columns, keys
 * and procedures as the model reads them, the SQL text helpers, the statement parser and checker,
 * and substitution variables. The class opens one model connection for all tests and closes it
 * after them. The keepAlive connection from H2Shop.create holds the named in-memory database open
 * while the model connects to the same URL on its own. The model is disconnected before keepAlive
 * is closed. The insert test follows its insert with a rollback.
 */
package com.velbelix.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DataBaseModelTest {

	/**
	 * An H2 mem database without DB_CLOSE_DELAY is dropped when its last connection closes, so
	 * this connection keeps the shop schema alive across the model's own connect and disconnect
	 * calls.
	 */
	private static Connection keepAlive;
	private static CustomDataBase db;

	@BeforeClass
	public static void createShop() throws Exception {
		keepAlive = H2Shop.create("jdbc:h2:mem:model");
		db = new CustomDataBase(H2Shop.H2, "jdbc:h2:mem:model", "sa", "", null);
		db.connect();
	}

	@AfterClass
	public static void close() throws Exception {
		// The model disconnects first, while keepAlive still holds the database open.
		db.disconnect();
		keepAlive.close();
	}

	@Test
	public void schemaListsItsTablesViewsAndProcedures() throws Exception {
		assertTrue(db.isConnected());
		assertEquals("H2", db.getProductName());
		// The expected text has the user as SA in upper case although "sa" was passed in.
		assertEquals("jdbc:h2:mem:model (user = SA)", db.getConnectionInfo());
		assertTrue(db.hasSchemas());
		Schema shop = db.getSchema("SHOP");
		// Tables and views come back as separate lists in alphabetical order; the view BIG_ORDERS
		// is not among the table names.
		assertArrayEquals(new String[] { "CUSTOMER", "ORDERS" }, shop.getTableNames());
		assertArrayEquals(new String[] { "BIG_ORDERS" }, shop.getViewNames());
		assertEquals("ADD_TAX", shop.getProcedures()[0].getName());
		// Three data collections: the two tables plus the one view; the function is not among
		// them.
		assertEquals(3, shop.getDataCollections().length);
		assertEquals("SHOP.BIG_ORDERS", shop.getView("BIG_ORDERS").getFullName());
		// In the quoted full name only the table part is quoted; the schema stays bare.
		assertEquals("SHOP.\"ORDERS\"", shop.getTable("ORDERS").getQuotedFullName());
		// The CUSTOMER object fetched through the schema must also be found in the database-wide
		// table list.
		assertTrue(Arrays.asList(db.getTables(true)).contains(shop.getTable("CUSTOMER")));
	}

	@Test
	public void tableColumnsCarryTypeSizeScaleAndNullability() throws Exception {
		Table orders = db.getSchema("SHOP").getTable("ORDERS");
		// Columns keep their declaration order, not the alphabetical order the table names have.
		assertArrayEquals(new String[] { "ID", "LINE", "CUSTOMER_ID", "AMOUNT" }, orders.getColumnNames());
		Column amount = orders.getColumn("AMOUNT");
		assertEquals(Types.DECIMAL, amount.getDataType());
		assertEquals("DECIMAL", amount.getDataTypeName());
		// DECIMAL(10,2) gives length 10 (the precision) and 2 decimal digits.
		assertEquals(10, amount.getLength());
		assertEquals(2, amount.getDecimalDigits());
		assertFalse(amount.isNullAllowed());
		assertTrue(orders.getColumn("CUSTOMER_ID").isNullAllowed());
		// An unknown column name yields null, not an exception.
		assertNull(orders.getColumn("MISSING"));
		// The view selects * from ORDERS, so it has the same four columns.
		assertEquals(4, db.getSchema("SHOP").getView("BIG_ORDERS").getColumns().length);
	}

	@Test
	public void primaryKeyAndForeignKeysBothWays() throws Exception {
		Schema shop = db.getSchema("SHOP");
		Table orders = shop.getTable("ORDERS"), customer = shop.getTable("CUSTOMER");
		// ORDERS has the composite key (ID, LINE); each part answers true on its own.
		assertTrue(orders.isPartOfPrimaryKey("ID"));
		assertTrue(orders.isPartOfPrimaryKey("LINE"));
		assertFalse(orders.isPartOfPrimaryKey("AMOUNT"));
		assertTrue(customer.getPrimaryKey().isPartOf("ID"));
		ForeignKey fk = orders.getForeignKeys()[0];
		assertEquals("FK_CUSTOMER", fk.getName());
		// Foreign key column names are qualified by table but not by schema.
		assertArrayEquals(new String[] { "ORDERS.CUSTOMER_ID" }, fk.getColumnFullNames());
		assertArrayEquals(new String[] { "CUSTOMER.ID" }, fk.getRefColumnFullNames());
		// assertSame: the key resolves to the very Table instance the schema handed out.
		assertSame(customer, fk.getReferencedTable());
		ForeignKey referencing = customer.getReferencingForeignKeys()[0];
		assertSame(orders, referencing.getTable());
		assertArrayEquals(new String[] { "CUSTOMER_ID" }, referencing.getColumnNames());
		assertTrue(orders.isReferencing(customer));
		assertTrue(customer.isReferencedBy(orders));
		// Referencing is directional; CUSTOMER declares no foreign key of its own.
		assertFalse(customer.isReferencing(orders));
		assertEquals(0, customer.getForeignKeys().length);
	}

	@Test
	public void procedureArgumentsAndReturnValue() throws Exception {
		Procedure addTax = db.getSchema("SHOP").getProcedure("ADD_TAX");
		// ADD_TAX is an H2 alias for a Java method that returns a value, so it counts as a
		// function.
		assertTrue(addTax.isFunction());
		Argument[] args = addTax.getArguments();
		assertEquals(2, args.length);
		assertEquals(10, args[0].getType());
		assertEquals("INTEGER", args[1].getDataTypeName());
		assertEquals(32, args[1].getColumn().getLength());
		assertEquals(0, args[1].getColumn().getDecimalDigits());
		assertEquals(40, addTax.getReturnArgument().getType());
		// The parameters are named P1 and P2, and the BigDecimal parameter and result are shown as
		// NUMERIC.
		assertEquals("SHOP.ADD_TAX(P1 NUMERIC, P2 INTEGER) returns NUMERIC", addTax.getDeclaration());
		// Filtering by the type code that the return argument carries leaves one argument.
		assertEquals(1, addTax.getArguments(new int[] { 40 }).length);
	}

	@Test
	public void sqlHelpersWriteValuesOfEachType() throws Exception {
		// Ordered by ID, so the first row is customer 1 and the second customer 2; rs stays open
		// and is reused at the end.
		ResultSet rs = db.getCurrentConnection().createStatement().executeQuery("SELECT * FROM SHOP.CUSTOMER ORDER BY ID");
		rs.next();
		// Numbers stay bare, strings are wrapped in spaces and single quotes with inner quotes
		// doubled, and dates use the {d ...} escape.
		assertEquals("1,  'O''Neil' , {d '2020-01-31'}", db.getInsertString(rs));
		rs.next();
		// A NULL column becomes the literal null.
		assertEquals("2,  'Smith' , null", db.getInsertString(rs));
		Vector<Object> values = new Vector<Object>(Arrays.asList((Object) "x", 2.5, Timestamp.valueOf("2021-02-03 04:05:06")));
		// Pairs are joined by comma and space; the timestamp gets the {ts ...} escape with its .0
		// fraction.
		assertEquals("NAME =  'x' , AMOUNT = 2.5, AT = {ts '2021-02-03 04:05:06.0'}",
				db.getUpdateString(new String[] { "NAME", "AMOUNT", "AT" }, values, new int[] { Types.VARCHAR, Types.DECIMAL, Types.TIMESTAMP }));
		// The clause starts with a space and joins conditions with AND, so it can be appended
		// straight after a table name.
		assertEquals(" WHERE ID = 10 AND LINE = 1", db.getWhereClause(new String[] { "ID", "LINE" }, new Object[] { 10, 1 }, new int[] { Types.INTEGER, Types.INTEGER }));
		// Unlike quoted below, getInString puts no padding spaces around each value.
		assertEquals("'a', 'O''Neil'", DataBase.getInString(new String[] { "a", "O'Neil" }));
		assertEquals(" 'it''s' ", DataBase.quoted("it's"));
		assertEquals("{d '1970-01-01'}", db.getSQLString(new java.util.Date(0), Types.DATE));
		// the helpers' output runs on the database
		db.getCurrentConnection().createStatement().executeUpdate("INSERT INTO SHOP.CUSTOMER VALUES (" + db.getInsertString(rs) .replace("2, ", "3, ") + ")");
		// The rollback removes customer 3 from the shared table only if the connection is not in
		// auto-commit mode.
		db.rollback();
	}

	@Test
	public void parseStatementsSkipsCommentsAndSplitsAtBlankLines() throws Exception {
		String text = "-- first\nselect * from SHOP.CUSTOMER\n  where ID = 1 /* one */\n\n// second\nselect ID from SHOP.ORDERS\n";
		String[] keywords = { "SELECT" };
		Connection con = db.getCurrentConnection();
		// Comments are removed and outer whitespace trimmed, but the inner newline and indentation
		// of the first statement stay.
		assertArrayEquals(new String[] { "select * from SHOP.CUSTOMER\n  where ID = 1", "select ID from SHOP.ORDERS" },
				DataBase.parseStatements(text, keywords, con, false, -1));
		// The last argument is a position in the text; text.length() - 2 lies inside the second
		// statement, so only that statement is returned.
		assertArrayEquals(new String[] { "select ID from SHOP.ORDERS" }, DataBase.parseStatements(text, keywords, con, false, text.length() - 2));
		try {
			// With the single-statement flag set, text holding two statements is refused.
			DataBase.parseStatements(text, keywords, con, true, -1);
			fail();
		} catch (SQLException e) {
			assertEquals("A single SELECT statement must be entered", e.getMessage());
		}
		// A -- comment at the end of a line does not join the statements across the blank line.
		assertEquals(2, DataBase.parseStatements("select 1 -- one\n\nselect 2", keywords, con, false, -1).length);
		try {
			// Text with nothing but comments is an error, not an empty array.
			DataBase.parseStatements("-- only a comment\n", keywords, con, false, -1);
			fail();
		} catch (SQLException e) {
			assertEquals("No SQL statement defined", e.getMessage());
		}
	}

	@Test
	public void keysAndTheTableListReachAcrossSchemas() throws Exception {
		// A second in-memory database, so the extra STOCK schema does not touch the shared one.
		Connection con = H2Shop.create("jdbc:h2:mem:stock");
		con.createStatement().execute("CREATE SCHEMA STOCK");
		// STOCK.ORDERS has the same table name as SHOP.ORDERS and a key into another schema, so
		// lookups must go by schema as well as by name.
		con.createStatement().execute("CREATE TABLE STOCK.ORDERS (ID INT PRIMARY KEY, CUSTOMER_ID INT,"
				+ " CONSTRAINT FK_STOCK FOREIGN KEY (CUSTOMER_ID) REFERENCES SHOP.CUSTOMER(ID))");
		CustomDataBase stock = new CustomDataBase(H2Shop.H2, "jdbc:h2:mem:stock", "sa", "", null);
		stock.connect();
		Table stockOrders = stock.getSchema("STOCK").getTable("ORDERS"), customer = stock.getSchema("SHOP").getTable("CUSTOMER");
		assertSame(customer, stockOrders.getForeignKeys()[0].getReferencedTable());
		assertTrue(customer.isReferencedBy(stockOrders));
		Vector<String> names = new Vector<String>();
		for (Table table : stock.getTables(false))
			names.add(table.getFullName());
		// getTables(false) must hold tables of both schemas; the list is printed as the failure
		// message.
		assertTrue(names.toString(), names.containsAll(Arrays.asList("SHOP.ORDERS", "STOCK.ORDERS")));
		stock.disconnect();
		con.close();
	}

	@Test
	public void checkStatementRefusesOtherWordsAndStatementsTheDatabaseCannotPrepare() throws Exception {
		// A null connection is accepted when the first word is in the allowed list.
		DataBase.checkStatement("delete from SHOP.ORDERS", new String[] { "delete", "update" }, null);
		final Connection real = db.getCurrentConnection();
		final Vector<PreparedStatement> prepared = new Vector<PreparedStatement>();
		// The proxy forwards each call to the real connection and records each PreparedStatement
		// it returns, so the test can see what checkStatement prepared.
		Connection watched = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				Object result = method.invoke(real, args);
				if (result instanceof PreparedStatement)
					prepared.add((PreparedStatement) result);
				return result;
			}
		});
		DataBase.checkStatement("select ID from SHOP.ORDERS", new String[] { "select" }, watched);
		// The statement prepared for the check is closed by the time checkStatement returns.
		assertTrue(prepared.get(0).isClosed());
		try {
			DataBase.checkStatement("drop table SHOP.ORDERS", new String[] { "delete" }, db.getCurrentConnection());
			fail();
		} catch (SQLException e) {
			// The message names the refused word as it was typed.
			assertEquals("Error in SQL statement:\ndrop is not a valid SQL key word or is not allowed in this context", e.getMessage());
		}
		try {
			DataBase.checkStatement("select NOPE from SHOP.ORDERS", new String[] { "select" }, db.getCurrentConnection());
			fail();
		} catch (SQLException e) {
			// The database's own message follows the fixed prefix.
			assertTrue(e.getMessage().startsWith("Error in SQL statement:\nColumn \"NOPE\" not found"));
		}
	}

	@Test
	public void substitutionVariablesResolveNameAndUser() throws Exception {
		Properties vars = new Properties();
		vars.setProperty("DB", "model");
		vars.setProperty("USER", "sa");
		// Names between % and % in later constructor arguments are replaced from vars; the setting
		// is static, so the finally block clears it for the other tests.
		DataBase.setSubstitutionVariables(vars, "%", "%");
		try {
			CustomDataBase byVars = new CustomDataBase(H2Shop.H2, "jdbc:h2:mem:%DB%", "%USER%", "", null);
			// %DB% becomes model, so this connects to the shared database.
			assertEquals("jdbc:h2:mem:model", byVars.getConnectDbName());
			assertEquals("sa", byVars.getConnectUserName());
			byVars.connect();
			assertEquals(2, byVars.getSchema("SHOP").getTables().length);
			byVars.disconnect();
		} finally {
			DataBase.setSubstitutionVariables(null, null, null);
		}
		assertEquals(Types.BLOB, db.getDataType("BLOB"));
		// A type name with no code of its own maps to Types.OTHER.
		assertEquals(Types.OTHER, db.getDataType("GEOMETRY"));
		assertEquals(java.math.BigDecimal.class, db.getClass(Types.NUMERIC));
	}
}
