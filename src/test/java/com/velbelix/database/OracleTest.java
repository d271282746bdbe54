/*
 * Tests the Oracle layer against an in-memory H2 database in Oracle mode, whose URL is set as a
 * system property before any test. It covers thin and TNS connections with their info text,
 * literals and type codes, DBMS_OUTPUT reading, the console mains, the connect dialog fed from a
 * list, a config file or connected shared databases, the thread showing output lines as they come,
 * and the session monitor. Dialogs are answered from the test thread while the blocking call runs
 * through async. Static settings changed by a test are reset in finally blocks, and every test
 * ends with its windows disposed.
 */
package com.velbelix.database;

import static com.velbelix.Gui.async;
import static com.velbelix.Gui.click;
import static com.velbelix.Gui.edt;
import static com.velbelix.Gui.window;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velbelix.Gui;
import com.velbelix.swing.JMsgPane;
import com.velbelix.swing.dbutil.JOraSessionMonitor;

/** The Oracle jobs on the Oracle stand-in (stubs/), seeded with stubs/oracle-hr.sql. */
public class OracleTest {

	/**
	 * A fresh folder for each test, deleted after it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void seed() {
		// DB_CLOSE_DELAY=-1 keeps the database after its last connection closes, so all tests see
		// one database; INIT runs the seed script as a connection opens.
		System.setProperty("oracle.standin.url", "jdbc:h2:mem:oracle;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'stubs/oracle-hr.sql'");
	}

	@After
	public void tearDown() {
		Gui.disposeAll();
	}

	/**
	 * Captures what the runnable prints and restores System.out in finally even if it throws.
	 */
	private static String printed(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void thinAndTnsConnectionsWithTheirInfoAndTheirTypes() throws Exception {
		// The host:port:SID form gives a jdbc:oracle:thin URL.
		OraDataBase thin = new OraDataBase("localhost:1521:devDB", "devDB", "hr", "hr");
		thin.connect();
		assertTrue(thin.isConnected());
		// Once connected the user shows in upper case; the unconnected object checked below keeps
		// hr as passed.
		assertEquals("jdbc:oracle:thin:@localhost:1521:devDB (user = HR)", thin.getConnectionInfo());
		// Three arguments with no host give a TNS name and the OCI driver type, as the URL
		// asserted below shows.
		OraDataBase tns = new OraDataBase("devDB", "scott", "tiger");
		tns.connect();
		assertEquals(OraDataBase.DRIVERTYPE_OCI, tns.getDriverType());
		assertEquals("jdbc:oracle:oci:@devDB (user = SCOTT)", tns.getConnectionInfo());
		tns.disconnect();
		assertFalse(tns.isConnected());

		Properties vars = new Properties();
		vars.setProperty("HOST", "dbhost");
		// The setting is static, so the finally block clears it for other tests.
		DataBase.setSubstitutionVariables(vars, "%", "%");
		try {
			assertEquals("jdbc:oracle:thin:@dbhost:1521:devDB (user = hr)", new OraDataBase("%HOST%:1521:devDB", "devDB", "hr", "hr").getConnectionInfo());
		} finally {
			DataBase.setSubstitutionVariables(null, null, null);
		}
		assertEquals("devDB", OraDataBase.getInstanceName("localhost:1521:devDB"));
		// The name is taken after the last colon, or from SERVICE_NAME in a descriptor with its
		// spaces trimmed.
		assertEquals("ORCL", OraDataBase.getInstanceName("(DESCRIPTION=(CONNECT_DATA=(SERVICE_NAME= ORCL )))"));
		// Timestamps become to_date calls with the format mask YYYY.MM.DD HH24:MI:SS.
		assertEquals("to_date('2021.02.03 04:05:06', 'YYYY.MM.DD HH24:MI:SS')", thin.getSQLString(Timestamp.valueOf("2021-02-03 04:05:06"), Types.TIMESTAMP));
		assertEquals(" 'it''s' ", thin.getSQLString("it's", Types.VARCHAR));
		// An empty string for a numeric type gives null, as a null value of any type does.
		assertEquals("null", thin.getSQLString("", Types.NUMERIC));
		assertEquals("null", thin.getSQLString(null, Types.DATE));
		// the to_date literal runs on the server
		assertTrue(thin.getCurrentConnection().createStatement().executeQuery("select " + thin.getSQLString(new java.util.Date(0), Types.DATE) + " from dual").next());
		assertEquals(oracle.jdbc.OracleTypes.TIMESTAMPTZ, thin.getDataType("TIMESTAMPTZ"));
		assertEquals(oracle.jdbc.OracleTypes.TIMESTAMPLTZ, thin.getDataType("TIMESTAMPLTZ"));
		// RAW maps to Types.BINARY.
		assertEquals(Types.BINARY, thin.getDataType("RAW"));
		assertEquals(Types.VARCHAR, thin.getDataType("VARCHAR"));
		// The default is static; it is put back to THIN right away so later tests build thin
		// connections.
		OraDataBase.setDefaultDriverType(OraDataBase.DRIVERTYPE_OCI);
		assertEquals(OraDataBase.DRIVERTYPE_OCI, OraDataBase.getDefaultDriverType());
		OraDataBase.setDefaultDriverType(OraDataBase.DRIVERTYPE_THIN);
		try {
			// An unknown driver type throws and leaves the default unchanged.
			OraDataBase.setDefaultDriverType("ODBC");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals(OraDataBase.DRIVERTYPE_THIN, OraDataBase.getDefaultDriverType());
		}
	}

	@Test
	public void dbmsOutputIsReadLineByLineAndInBunches() throws Exception {
		OraDataBase thin = new OraDataBase("localhost:1521:devDB", "devDB", "hr", "hr");
		thin.connect();
		Statement s = thin.getCurrentConnection().createStatement();
		// dbms_output.enable has to run on this session before put_line so the lines are buffered.
		s.execute("begin dbms_output.enable; end;");
		for (int i = 1; i <= 3; i++)
			s.execute("begin dbms_output.put_line('thin " + i + "'); end;");
		JTextArea area = new JTextArea();
		// The result is the count of lines read; each line is appended to the area with a newline.
		assertEquals(3, thin.readDbmsOutputBuffer(area));
		assertEquals("thin 1\nthin 2\nthin 3\n", area.getText());
		// The first read drained the buffer, so a second one finds nothing.
		assertEquals(0, thin.readDbmsOutputBuffer(area));

		// A separate session with its own buffer; no enable call is made here, and lines are
		// written with call syntax.
		OraDataBase tns = new OraDataBase("devDB", "hr", "hr");
		tns.connect();
		for (int i = 1; i <= 150; i++)
			tns.getCurrentConnection().createStatement().execute("call dbms_output.put_line('oci " + i + "')");
		JMsgPane pane = new JMsgPane(false);
		// All 150 lines come back from one call, and none of the thin session's lines are among
		// them.
		assertEquals(150, tns.readDbmsOutputBuffer(pane));
		String text = Gui.find(pane, JTextPane.class).getText();
		assertTrue(text.contains("oci 1\n") && text.contains("oci 150\n"));
		assertFalse(text.contains("thin"));
	}

	@Test
	public void mainsPrintTheHrSchema() {
		String ora = printed(new Runnable() {
			public void run() {
				OraDataBase.main(new String[0]);
			}
		});
		// (?s) lets .* span the procedure lines; procedures print with their parameter names, and
		// a function adds its return type.
		assertTrue(ora, ora.matches("(?s)Tables:\n\n  DEPARTMENTS\n  EMPLOYEES\n\nViews:\n\n  EMP_DETAILS_VIEW\n\nProcedures:\n\n.*RAISE_SALARY\\( P1 P2\\)\n.*TEST\\( P1\\) returns DATE\n"));
		String schema = printed(new Runnable() {
			public void run() {
				Schema.main(new String[0]);
			}
		});
		// Schema.main abbreviates procedure parameters as (...).
		assertTrue(schema, schema.contains("  EMP_DETAILS_VIEW\n") && schema.contains("RAISE_SALARY(...)"));
		String procedure = printed(new Runnable() {
			public void run() {
				Procedure.main(new String[0]);
			}
		});
		assertTrue(procedure, procedure.contains("Procedures (including overloaded ones):\n") && procedure.contains("TEST\n"));
	}

	/** Fills the connect dialog and presses Connect. */
	private static void connectDialog(String user, String password, final String url) {
		// Text field 0 is the user and field 2 the URL; the password has its own JPasswordField.
		final java.awt.Window dlg = window("Connect to Oracle ");
		final JTextField tfUser = Gui.all(dlg, JTextField.class).get(0);
		final JPasswordField tfPassword = Gui.find(dlg, JPasswordField.class);
		edt(new Runnable() {
			public void run() {
				tfUser.setText(user);
				tfPassword.setText(password);
				// With url null the URL field keeps its text from an earlier call.
				if (url != null)
					Gui.all(dlg, JTextField.class).get(2).setText(url);
			}
		});
		// Connect may open a modal message, so it is pressed without waiting; callers answer that
		// message next.
		Gui.clickLater("Connect to Oracle ", "Connect");
	}

	/**
	 * Runs connect through async so the test thread can answer the dialog it opens, then hands
	 * back db.
	 */
	private static Gui.Async<OraDataBase> connect(final OraDataBase db) {
		return async(new Callable<OraDataBase>() {
			public OraDataBase call() throws Exception {
				db.connect();
				return db;
			}
		});
	}

	@Test
	public void connectDialogTakesAUrlRefusesEmptyFieldsAndWrongPasswordsAndMainPrintsTheUsers() throws Exception {
		Gui.Async<Object> main;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// OraConnectDialog.main prints to System.out, which is captured until main ends and then
		// restored.
		System.setOut(new PrintStream(printed));
		try {
			main = async(new Callable<Object>() {
				public Object call() {
					OraConnectDialog.main(new String[0]);
					return null;
				}
			});
			// The first round sets the URL and leaves user and password empty, which brings up an
			// Info message.
			connectDialog("", "", "localhost:1521:devDB");
			click("Info", "OK");
			connectDialog("hr", "", null);
			assertEquals("Please enter password", Gui.find(window("Info"), javax.swing.JOptionPane.class).getMessage());
			click("Info", "OK");
			// A wrong password shows a Connection Error, and the dialog stays open for another
			// try.
			connectDialog("hr", "wrong", null);
			click("Connection Error", "OK");
			connectDialog("hr", "hr", null);
			main.get();
		} finally {
			System.setOut(out);
		}
		// After connecting, main printed at least the users HR and SCOTT.
		assertTrue(printed.toString(), printed.toString().contains("HR\n") && printed.toString().contains("SCOTT\n"));
	}

	@Test
	public void connectDialogOffersTheDatabasesOfAListAndOfAnIniFile() throws Exception {
		final OraDataBase db = new OraDataBase();
		Gui.Async<Object> shown = async(new Callable<Object>() {
			public Object call() {
				// The list holds host:port:SID entries; the combo box offers them by SID.
				OraConnectDialog dlg = new OraConnectDialog(db, new String[] { "dbhost:1521:devDB", "otherhost:1522:test" });
				dlg.setVisible(true);
				return null;
			}
		});
		final JComboBox list = Gui.find(window("Connect to Oracle "), JComboBox.class);
		edt(new Runnable() {
			public void run() {
				// Picking devDB selects the dbhost entry, as the URL asserted below shows.
				list.setSelectedItem("devDB");
			}
		});
		connectDialog("hr", "hr", null);
		shown.get();
		assertTrue(db.isConnected());
		assertEquals("dbhost:1521:devDB", db.getDbURL());
		assertEquals("devDB", db.getName());

		File ini = tmp.newFile("databases.txt");
		// A config file with an [ORADB] section holding one URL; the setting is static and cleared
		// in finally.
		Files.write(ini.toPath(), "[ORADB]\nlocalhost:1521:devDB\n".getBytes());
		final OraDataBase fromIni = new OraDataBase();
		OraDataBase.setConfigFile(ini.getPath());
		try {
			Gui.Async<OraDataBase> connected = connect(fromIni);
			// The dialog opens with the config file's database already selected.
			assertEquals("devDB", Gui.find(window("Connect to Oracle "), JComboBox.class).getSelectedItem());
			connectDialog("scott", "tiger", null);
			connected.get();
		} finally {
			OraDataBase.setConfigFile(null);
		}
		assertEquals("localhost:1521:devDB", fromIni.getDbURL());
		assertTrue(fromIni.isConnected());
	}

	@Test
	public void sharedDialogsListTheConnectedDatabasesToPickFrom() throws Exception {
		// Both objects are built with true; once the first is connected, the second's dialog
		// offers it for picking.
		final OraDataBase first = new OraDataBase(true);
		Gui.Async<OraDataBase> connected = connect(first);
		connectDialog("scott", "tiger", "shared:1521:devDB");
		connected.get();
		assertTrue(first.isConnected());

		final OraDataBase second = new OraDataBase(true);
		connected = connect(second);
		final java.awt.Window dlg = window("Connect to Oracle ");
		JButton globals = null;
		// The last button that carries an icon is taken as the one opening the list of databases.
		for (JButton b : Gui.all(dlg, JButton.class))
			if (b.getIcon() != null)
				globals = b;
		assertNotNull(globals);
		final JButton pick = globals;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				pick.doClick();
			}
		});
		click("Available Databases", "OK");
		// Picking a database fills user, password and URL; the test waits until the URL field is
		// filled.
		Gui.await(new Callable<Boolean>() {
			public Boolean call() {
				return !Gui.all(dlg, JTextField.class).get(2).getText().isEmpty();
			}
		});
		assertEquals("scott", Gui.all(dlg, JTextField.class).get(0).getText());
		assertEquals("tiger", new String(Gui.find(dlg, JPasswordField.class).getPassword()));
		assertEquals("shared:1521:devDB", Gui.all(dlg, JTextField.class).get(2).getText());
		Gui.clickLater("Connect to Oracle ", "Connect");
		connected.get();
		assertEquals("shared:1521:devDB", second.getDbURL());
		assertTrue(second.isConnected());
	}

	@Test
	public void getLinesThreadShowsTheLinesWhileTheFunctionWritesThem() throws Exception {
		Gui.Async<Object> main = async(new Callable<Object>() {
			public Object call() {
				DbmsOutputGetLinesThread.main(new String[0]);
				return null;
			}
		});
		// The window shows the lines in this text pane while main is still running.
		final JTextPane pane = Gui.find(window("Test DBMS_OUTPUT.get_lines"), JTextPane.class);
		Gui.await(new Callable<Boolean>() {
			public Boolean call() {
				return pane.getText().contains("line 3 of 10");
			}
		});
		// the lines arrive while the function still runs
		assertFalse(pane.getText().contains("sucessfully done"));
		main.get();
		String text = pane.getText();
		// All ten lines arrive before the line with the result; the spelling "sucessfully" matches
		// the printed text.
		assertTrue(text, text.indexOf("line 10 of 10") < text.indexOf("Result: ") && text.contains("...sucessfully done"));
	}

	/** The text colour of an unselected row. */
	private static Color foreground(JTable table, int row) {
		// Renders column 1 of the row unselected and without focus and reads its foreground
		// colour.
		return table.getCellRenderer(row, 1).getTableCellRendererComponent(table, table.getValueAt(row, 1), false, false, row, 1).getForeground();
	}

	@Test
	public void sessionMonitorShowsTheSessionsAndKillsTheChosenOneAndStopsPollingWhenClosed() throws Exception {
		final OraDataBase monitorDb = new OraDataBase("localhost:1521:devDB", "devDB", "hr", "hr");
		monitorDb.connect();
		OraDataBase victim = new OraDataBase("localhost:1521:devDB", "devDB", "scott", "tiger");
		victim.connect();
		// The module name set here is what column 4 of the monitor shows, and it marks the session
		// the test will kill.
		victim.getCurrentConnection().createStatement().execute("begin DBMS_APPLICATION_INFO.set_module('Loader 1', 'loading'); end;");
		final JOraSessionMonitor[] monitor = new JOraSessionMonitor[1];
		Gui.Async<Object> shown = async(new Callable<Object>() {
			public Object call() {
				monitor[0] = new JOraSessionMonitor(new javax.swing.JFrame(), monitorDb.getCurrentConnection(), "*");
				monitor[0].setKillableSessions("Loader");
				monitor[0].setVisible(true);
				return null;
			}
		});
		final JTable table = Gui.find(window("Oracle Session Monitor"), JTable.class);
		final int[] row = { -1 };
		// The table fills after the dialog opens, so the test polls until a row for Loader 1
		// appears and notes its index.
		Gui.await(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < table.getRowCount(); i++)
					if ("Loader 1".equals(table.getValueAt(i, 4)))
						row[0] = i;
				return row[0] >= 0;
			}
		});
		assertEquals("SCOTT", table.getValueAt(row[0], 2));
		assertEquals("INACTIVE", table.getValueAt(row[0], 9));
		// The inactive session's row is drawn in gray.
		assertEquals(Color.gray, foreground(table, row[0]));
		edt(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(row[0], row[0]);
			}
		});
		// The kill button has no text to find it by, so it is picked by its tooltip and clicked on
		// the event thread.
		for (final JButton b : Gui.all(window("Oracle Session Monitor"), JButton.class))
			if ("Kills the selected session".equals(b.getToolTipText()))
				edt(new Runnable() {
					public void run() {
						b.doClick();
					}
				});
		// Waits until the row shows KILLED in column 9 and is drawn in red.
		Gui.await(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < table.getRowCount(); i++)
					if ("Loader 1".equals(table.getValueAt(i, 4)))
						return "KILLED".equals(table.getValueAt(i, 9)) && Color.red.equals(foreground(table, i));
				return false;
			}
		});
		try {
			// The killed session's connection must now fail with a message mentioning killed.
			victim.getCurrentConnection().createStatement().executeQuery("select 1 from dual");
			fail("the killed session still works");
		} catch (java.sql.SQLException e) {
			assertTrue(e.getMessage().contains("killed"));
		}
		click("Oracle Session Monitor", "Close");
		shown.get();
		// After Close, polling has stopped once no thread has JOraSessionMonitor.doWork on its
		// stack.
		Gui.await(new Callable<Boolean>() {
			public Boolean call() {
				for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
					for (StackTraceElement e : t.getValue())
						if (e.getMethodName().equals("doWork") && e.getClassName().endsWith("JOraSessionMonitor"))
							return false;
				return true;
			}
		});
	}
}
