/*
 * Checks ODBC access through data-source names, workbook files opened without a data-source name,
 * and the connect dialog reached from the database chooser. The class-wide keepAlive connection
 * holds the in-memory H2 shop open, and the two system properties set beside it give the name
 * odbcshop its URL and user. Dialog tests run the blocking call through async and answer each
 * window by its title from the test thread. Each test ends by disposing its windows.
 */
package com.velbelix.database;

import static com.velbelix.Gui.async;
import static com.velbelix.Gui.click;
import static com.velbelix.Gui.edt;
import static com.velbelix.Gui.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.velbelix.Gui;

/** ODBC data sources on the bridge stand-in in stubs/: the DSN "odbcshop" is mapped to an H2 database. */
public class OdbcTest {

	/**
	 * Without this open connection the in-memory shop would be dropped between the tests' own
	 * connects.
	 */
	private static Connection keepAlive;

	@BeforeClass
	public static void createShop() throws Exception {
		keepAlive = H2Shop.create("jdbc:h2:mem:odbcshop");
		System.setProperty("odbc.dsn.odbcshop", "jdbc:h2:mem:odbcshop");
		System.setProperty("odbc.dsn.odbcshop.user", "sa");
	}

	@AfterClass
	public static void close() throws Exception {
		keepAlive.close();
	}

	@After
	public void tearDown() {
		// Runs after every test, passing or failing, so no dialog outlives its test.
		Gui.disposeAll();
	}

	/**
	 * Returns column 1 of the first row as a string, or null when the query yields no row.
	 */
	private static String firstValue(DataBase db, String query) throws SQLException {
		ResultSet rs = db.getCurrentConnection().createStatement().executeQuery(query);
		return rs.next() ? rs.getString(1) : null;
	}

	@Test
	public void dsnConnectsWithItsOwnOrTheGivenLoginAndGivesMetadataAndOdbcEscapes() throws Exception {
		OdbcDataBase db = new OdbcDataBase("odbcshop");
		db.connect();
		assertTrue(db.isConnected());
		// Without a login the info text shows only the data-source name.
		assertEquals("DSN odbcshop", db.getConnectionInfo());
		Table orders = db.getSchema("SHOP").getTable("ORDERS");
		assertTrue(orders.getPrimaryKey().isPartOf("LINE"));
		assertEquals(4, orders.getColumns().length);
		// The DATE literal from getSQLString runs through the ODBC connection and finds the
		// customer by SINCE.
		assertEquals("O'Neil", firstValue(db, "SELECT NAME FROM SHOP.CUSTOMER WHERE SINCE = " + db.getSQLString(java.sql.Date.valueOf("2020-01-31"), Types.DATE)));
		Timestamp since = Timestamp.valueOf("2020-01-31 00:00:00");
		assertEquals("{ts '2020-01-31 00:00:00.0'}", db.getSQLString(new java.util.Date(since.getTime()), Types.TIMESTAMP));
		// SINCE is cast to TIMESTAMP so it can be compared with the timestamp literal at midnight.
		assertEquals("1", firstValue(db, "SELECT ID FROM SHOP.CUSTOMER WHERE CAST(SINCE AS TIMESTAMP) = " + db.getSQLString(since, Types.TIMESTAMP)));
		// Integers are written bare, without quotes.
		assertEquals("100", db.getSQLString(100, Types.INTEGER));

		// With a login given, the info text appends the user as passed.
		OdbcDataBase user = new OdbcDataBase("odbcshop", "odbcshop", "SA", "");
		user.connect();
		assertEquals("DSN odbcshop (user = SA)", user.getConnectionInfo());
		try {
			new OdbcDataBase("odbcshop", "odbcshop", "SA", "wrong").connect();
			fail("connected with a wrong password");
		} catch (SQLException e) {
			// 28000 is the SQLSTATE class for invalid authorization; the test expects that state
			// on the exception.
			assertEquals("28000", e.getSQLState());
		}
	}

	@Test
	public void mainPrintsTheSheetsOfTheExcelFileAsTables() throws Exception {
		// main reads a fixed workbook path, so the test writes one there and removes it
		// afterwards.
		File dir = new File("C:/temp");
		// Where no C: drive exists, mkdirs makes a relative directory named C: in the working
		// directory; made records this so the finally block deletes it again.
		boolean made = !new File("C:").exists();
		File xls = new File(dir, "Data_formular.xls");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			dir.mkdirs();
			HSSFWorkbook workbook = new HSSFWorkbook();
			// Two sheets, each with a header row and one data row; main should list them as the
			// tables Orders and Products.
			for (String name : new String[] { "Orders", "Products" }) {
				Sheet sheet = workbook.createSheet(name);
				sheet.createRow(0).createCell(0).setCellValue("ID");
				sheet.getRow(0).createCell(1).setCellValue("Name");
				Row row = sheet.createRow(1);
				row.createCell(0).setCellValue(7);
				row.createCell(1).setCellValue("pen");
			}
			try (OutputStream file = new FileOutputStream(xls)) {
				workbook.write(file);
			}
			// System.out is captured only while main runs and restored in finally even if main
			// throws.
			System.setOut(new PrintStream(printed));
			OdbcDataBase.main(new String[0]);
		} finally {
			System.setOut(out);
			// File first, then the directories, since a directory is deleted only once it is
			// empty.
			xls.delete();
			if (made) {
				dir.delete();
				new File("C:").delete();
			}
		}
		String text = printed.toString();
		// The sheets appear as tables of the PUBLIC schema, with catalogs reported as supported.
		assertTrue(text, text.contains("Database Data_formular.xls: Catalog supported? true\nCatalogs:\n"));
		assertTrue(text, text.contains("\nPUBLIC\n  Tables:\n  Orders\n  Products\n\n  Procedures:\n"));
	}

	@Test
	public void sheetsOfAnXlsxFileAreTablesWhoseNamesMatchInAnyCase() throws Exception {
		File xlsx = File.createTempFile("sales", ".xlsx");
		try {
			XSSFWorkbook workbook = new XSSFWorkbook();
			Sheet sheet = workbook.createSheet("Customers");
			sheet.createRow(0).createCell(0).setCellValue("Name");
			sheet.createRow(1).createCell(0).setCellValue("Ann");
			try (OutputStream file = new FileOutputStream(xlsx)) {
				workbook.write(file);
			}
			OdbcDataBase db = new OdbcDataBase(xlsx);
			db.connect();
			// The sheet keeps its mixed-case name, yet the lower-case query still finds the table
			// and its Name column.
			assertEquals("[Customers]", Arrays.toString(db.getSchema("PUBLIC").getTableNames()));
			assertEquals("Ann", firstValue(db, "SELECT name FROM customers"));
		} finally {
			xlsx.delete();
		}
	}

	@Test
	public void connectDialogFromTheDatabaseListAsksForTheDsnAndTheLogin() throws Exception {
		// The chooser waits for an answer, so its creating call runs through async while the test
		// thread answers it.
		Gui.Async<DataBase> created = async(new Callable<DataBase>() {
			public DataBase call() throws Exception {
				return DataBase.createDataBaseObject(false);
			}
		});
		final JComboBox list = Gui.find(window("Database?"), JComboBox.class);
		edt(new Runnable() {
			public void run() {
				list.setSelectedItem("ODBC Data Source");
			}
		});
		click("Database?", "OK");
		final DataBase db = created.get();
		Gui.Async<Object> connected = async(new Callable<Object>() {
			public Object call() throws Exception {
				db.connect();
				return null;
			}
		});
		String title = "Connection to ODBC Datasource ";
		// Fields are used by index: 0 the user, 1 the password, 2 the data-source name, as the
		// later setText calls show.
		final List<JTextField> fields = Gui.all(window(title), JTextField.class);
		Gui.clickLater(title, "Connect");
		// Connect with an empty data-source name brings up this message instead of connecting.
		assertEquals("Enter ODBC DSN please", Gui.find(window("Info"), JOptionPane.class).getMessage());
		click("Info", "OK");
		// Enter in the DSN field connects once, and its release after the message is closed not again
		final int[] connects = { 0 };
		Gui.button(window(title), "Connect").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				connects[0]++;
			}
		});
		enterKey(fields.get(2), KeyEvent.KEY_PRESSED);
		click("Info", "OK");
		enterKey(fields.get(2), KeyEvent.KEY_RELEASED);
		// Gives a late second action time to arrive before the count is checked.
		Gui.sleep(500);
		assertEquals(1, connects[0]);
		edt(new Runnable() {
			public void run() {
				((JCheckBox) Gui.button(window("Connection to ODBC Datasource "), "Activate user/password")).doClick();
				fields.get(0).setText("SA");
				fields.get(2).setText("odbcshop");
			}
		});
		Gui.clickLater(title, "Connect");
		assertEquals("Enter password please", Gui.find(window("Info"), JOptionPane.class).getMessage());
		click("Info", "OK");
		edt(new Runnable() {
			public void run() {
				// A wrong password shows an error and leaves the database unconnected.
				fields.get(1).setText("wrong");
			}
		});
		Gui.clickLater(title, "Connect");
		click("Error", "OK");
		assertFalse(db.isConnected());
		edt(new Runnable() {
			public void run() {
				// Clearing the password and switching the login off again connects with the data
				// source's own login, so the info text has no user part.
				fields.get(1).setText("");
				((JCheckBox) Gui.button(window("Connection to ODBC Datasource "), "Activate user/password")).doClick();
			}
		});
		click(title, "Connect");
		connected.get();
		assertTrue(db.isConnected());
		assertEquals("DSN odbcshop", db.getConnectionInfo());
		// The one view is BIG_ORDERS.
		assertEquals(1, db.getSchema("SHOP").getViews().length);
	}

	/**
	 * Posts a raw Enter key event on the event thread; id picks pressed or released so the two
	 * halves can be split around a message box.
	 */
	private static void enterKey(final JTextField field, final int id) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				field.dispatchEvent(new KeyEvent(field, id, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
			}
		});
	}

	@Test
	public void connectionInfoNamesTheFileBeforeTheDsn() throws Exception {
		OdbcDataBase file = new OdbcDataBase(new File("data/Sales.XLS"), "ann", "x");
		// The name is the file name alone, while the info text shows the path as File.getPath
		// gives it.
		assertEquals("Sales.XLS", file.getName());
		assertEquals("file " + new File("data/Sales.XLS").getPath() + " (user = ann)", file.getConnectionInfo());
		// A data-source name set later does not change the info text; the file is still named.
		file.setDataSetName("odbcshop");
		assertEquals("file " + new File("data/Sales.XLS").getPath() + " (user = ann)", file.getConnectionInfo());
	}

	@Test
	public void onlyExcelAndAccessFilesOpenWithoutDsn() throws Exception {
		new OdbcDataBase(new File("a.xlsx"));
		// The extension check ignores case, so .ACCDB is accepted.
		new OdbcDataBase(new File("a.ACCDB"));
		try {
			// .mdb is refused.
			new OdbcDataBase(new File("a.mdb"));
			fail("an .mdb file was taken");
		} catch (Exception e) {
			assertEquals("Only MS Excel (.xls or .xlsx) and MS Access files (.accdb) files can be read without explicit DSN definition", e.getMessage());
		}
	}
}
