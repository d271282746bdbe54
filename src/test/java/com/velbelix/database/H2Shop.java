package com.velbelix.database;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Test data: an in-memory H2 database with a schema SHOP of two tables joined by a foreign key,
 * a view and a function.
 */
public class H2Shop {

	/**
	 * Definition of the H2 driver used by the tests; its last argument is the URL prefix
	 * "jdbc:h2:mem:".
	 */
	public static final JDBCDriverDefinition H2 = new JDBCDriverDefinition("H2", "org.h2.Driver", "jdbc:h2:mem:");

	/** The function ADD_TAX. */
	public static BigDecimal addTax(BigDecimal amount, int percent) {
		// The percentage is added to the amount: 100 at 19 gives 100 + 1900 with the point moved
		// two places left, which is 119.00.
		return amount.add(amount.multiply(BigDecimal.valueOf(percent)).movePointLeft(2));
	}

	/** Creates the database and keeps it alive with the returned connection. */
	public static Connection create(String url) throws Exception {
		Connection con = DriverManager.getConnection(url, "sa", "");
		Statement s = con.createStatement();
		s.execute("CREATE SCHEMA SHOP");
		s.execute("CREATE TABLE SHOP.CUSTOMER (ID INT PRIMARY KEY, NAME VARCHAR(40) NOT NULL, SINCE DATE)");
		s.execute("CREATE TABLE SHOP.ORDERS (ID INT, LINE INT, CUSTOMER_ID INT, AMOUNT DECIMAL(10,2) NOT NULL, PRIMARY KEY (ID, LINE),"
				+ " CONSTRAINT FK_CUSTOMER FOREIGN KEY (CUSTOMER_ID) REFERENCES SHOP.CUSTOMER(ID))");
		s.execute("CREATE VIEW SHOP.BIG_ORDERS AS SELECT * FROM SHOP.ORDERS WHERE AMOUNT > 100");
		// Binds the function to the static addTax; the name must be fully qualified so H2 can find
		// the method.
		s.execute("CREATE ALIAS SHOP.ADD_TAX FOR \"" + H2Shop.class.getName() + ".addTax\"");
		// The doubled quote stores O'Neil.
		s.execute("INSERT INTO SHOP.CUSTOMER VALUES (1, 'O''Neil', DATE '2020-01-31'), (2, 'Smith', NULL)");
		// Only order 10 (250.50) is above 100, so BIG_ORDERS holds one row.
		s.execute("INSERT INTO SHOP.ORDERS VALUES (10, 1, 1, 250.50), (11, 1, 2, 20)");
		return con;
	}
}
