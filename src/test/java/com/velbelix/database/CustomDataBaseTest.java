/*
 * Tests CustomDataBase and the driver definition dialog against an in-memory H2 database that one
 * connection keeps open for the whole class. A definition named "H2" with sample URL
 * "jdbc:h2:mem:" is registered once before the tests. Each call that shows a modal dialog runs on
 * its own thread through Gui.async, while the test thread finds the dialog by title, fills it,
 * presses a button and collects the result with get(). After each test every window still showing
 * is disposed.
 */
package com.velbelix.database;

import static com.velbelix.Gui.async;
import static com.velbelix.Gui.click;
import static com.velbelix.Gui.edt;
import static com.velbelix.Gui.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.velbelix.Gui;

public class CustomDataBaseTest {

	/**
	 * An in-memory H2 database lasts only while a connection to it is open; this one keeps
	 * "custom" alive between connects.
	 */
	private static Connection keepAlive;

	@BeforeClass
	public static void createShop() throws Exception {
		keepAlive = H2Shop.create("jdbc:h2:mem:custom");
		// The definition's name gives the connect dialog its title "Connection to H2", and its
		// sample URL pre-fills the URL field, as answerConnectDialog checks.
		CustomDataBase.addJDBCDriverDefinition("H2", "org.h2.Driver", "jdbc:h2:mem:");
	}

	@AfterClass
	public static void close() throws Exception {
		keepAlive.close();
	}

	@After
	public void tearDown() {
		Gui.disposeAll();
	}

	/** Fills the URL, user and password dialog of a connect and presses the given button. */
	private static void answerConnectDialog(final String url, String button) {
		// The first text field is taken as the URL and the second as the user, in the dialog's
		// component order.
		final List<JTextField> fields = Gui.all(window("Connection to H2"), JTextField.class);
		assertEquals("jdbc:h2:mem:", fields.get(0).getText());
		edt(new Runnable() {
			public void run() {
				fields.get(0).setText(url);
				fields.get(1).setText("sa");
			}
		});
		click("Connection to H2", button);
	}

	/** Chooses the entry with the given text in the database list. */
	private static Gui.Async<DataBase> chooseFromList(final String entry) {
		// createDataBaseObject blocks in the modal "Database?" dialog, so it runs on another
		// thread while this one picks the entry.
		Gui.Async<DataBase> created = async(new Callable<DataBase>() {
			public DataBase call() throws Exception {
				return DataBase.createDataBaseObject(true);
			}
		});
		final JComboBox list = Gui.find(window("Database?"), JComboBox.class);
		edt(new Runnable() {
			public void run() {
				for (int i = 0; i < list.getItemCount(); i++)
					if (list.getItemAt(i).toString().equals(entry))
						list.setSelectedIndex(i);
			}
		});
		// A null entry presses Cancel, after which the test expects a null result.
		click("Database?", entry == null ? "Cancel" : "OK");
		return created;
	}

	@Test
	public void databaseListOffersTheDefinitionsAsksForTheUrlAndThenOffersTheConnectedDatabase() throws Exception {
		final Gui.Async<DataBase> created = chooseFromList("H2");
		final DataBase db = created.get();
		assertTrue(db instanceof CustomDataBase);
		Gui.Async<Object> connected = async(new Callable<Object>() {
			public Object call() throws Exception {
				db.connect();
				return null;
			}
		});
		answerConnectDialog("jdbc:h2:mem:custom", "OK");
		connected.get();
		assertTrue(db.isConnected());
		// The check reads metadata through the new connection and expects one view in SHOP.
		assertEquals(1, db.getSchema("SHOP").getViews().length);

		// the list now offers the connected database; choosing it gives a copy to connect
		final DataBase copy = chooseFromList("jdbc:h2:mem:custom").get();
		assertTrue(copy != db && copy instanceof CustomDataBase);
		copy.connect();
		assertTrue(copy.isConnected());
		// Two connected objects share one URL, yet only one distinct database is expected.
		assertEquals(1, CustomDataBase.getAllDistinctCustomDataBases().length);
		assertNull(chooseFromList(null).get());
	}

	@Test
	public void cancelledOrFailedConnectLeavesTheDatabaseUnconnected() throws Exception {
		// answerConnectDialog expects the title "Connection to H2", so the first definition must
		// be the H2 one.
		final CustomDataBase db = new CustomDataBase(CustomDataBase.getJDBCDriverDefinitions()[0]);
		Callable<Object> connect = new Callable<Object>() {
			public Object call() throws Exception {
				db.connect();
				return null;
			}
		};
		Gui.Async<Object> connected = async(connect);
		answerConnectDialog("jdbc:h2:mem:custom", "Cancel");
		connected.get();
		assertFalse(db.isConnected());
		connected = async(connect);
		// The driver's SQLException reaches the test wrapped in a RuntimeException by Async.get.
		answerConnectDialog("jdbc:h2:nowhere:x", "OK");
		try {
			connected.get();
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof java.sql.SQLException);
			assertFalse(db.isConnected());
			return;
		}
		// Reached only when get returned normally, i.e. the wrong URL connected.
		throw new AssertionError("connected to a wrong URL");
	}

	/** Enters a name in the add or edit dialog of the definition dialog. */
	private static void enterName(String title, final String name) {
		// The OK click is queued without waiting because it may open a further modal dialog, such
		// as "Wrong Value" or "Duplicate Value".
		final JTextField field = Gui.find(window(title), JTextField.class);
		edt(new Runnable() {
			public void run() {
				field.setText(name);
			}
		});
		Gui.clickLater(title, "OK");
	}

	@Test
	public void definitionDialogAddsRenamesAndRemovesDefinitionsAndRefusesBadOnes() throws Exception {
		// main prints the definitions when it ends, so System.out is captured here and restored in
		// the finally block even if a step fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			Gui.Async<Object> main = async(new Callable<Object>() {
				public Object call() {
					JDBCDriverDefinitionDialog.main(new String[0]);
					return null;
				}
			});
			String title = "Custom JDBC Driver Definition";
			window(title);
			final List<JTextField> fields = Gui.all(window(title), JTextField.class);
			Gui.clickLater(title, "Add");
			// A name with a space is refused; the add dialog stays open for the next name.
			enterName("Add JDBC Driver Definition", "bad name");
			click("Wrong Value", "OK");
			enterName("Add JDBC Driver Definition", "PGSQL");
			Gui.gone("Add JDBC Driver Definition");
			// the new definition needs a driver class before another is added
			Gui.clickLater(title, "Add");
			click("Missing value", "OK");
			edt(new Runnable() {
				public void run() {
					fields.get(0).setText("org.postgresql.Driver");
					fields.get(1).setText("jdbc:postgresql://localhost/db");
				}
			});
			Gui.clickLater(title, "Add");
			enterName("Add JDBC Driver Definition", "PGSQL");
			// A name already in use is refused in the same way.
			click("Duplicate Value", "OK");
			enterName("Add JDBC Driver Definition", "Derby");
			Gui.gone("Add JDBC Driver Definition");
			edt(new Runnable() {
				public void run() {
					fields.get(0).setText("org.apache.derby.jdbc.EmbeddedDriver");
					fields.get(1).setText("jdbc:derby:db");
				}
			});
			// Renames the selected definition, expected to be the last one added, since the output
			// shows "Derby-10".
			Gui.clickLater(title, "Edit");
			enterName("Edit JDBC Driver Definition", "Derby-10");
			Gui.gone("Edit JDBC Driver Definition");
			final JList names = Gui.find(window(title), JList.class);
			edt(new Runnable() {
				public void run() {
					// Index 0 holds the H2 definition, which the expected output no longer lists.
					names.setSelectedIndex(0);
				}
			});
			click(title, "Remove");
			// OK closes the dialog, main returns, and get waits for it.
			click(title, "OK");
			main.get();
		} finally {
			System.setOut(out);
		}
		// The remaining definitions are printed one per line, in list order.
		assertEquals("PGSQL: driver class = org.postgresql.Driver, sample URL = jdbc:postgresql://localhost/db\n"
				+ "Derby-10: driver class = org.apache.derby.jdbc.EmbeddedDriver, sample URL = jdbc:derby:db\n", printed.toString());
	}
}
