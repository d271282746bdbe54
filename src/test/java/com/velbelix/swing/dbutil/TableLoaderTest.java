/*
 * Drives the table loader dialog against in-memory H2 databases. Each test builds tables, opens
 * the dialog on the event thread and picks schema and table in the source and target panels. It
 * then assigns source columns to target columns, starts the load and reads the target back with
 * SQL. Helpers address combo boxes and tables by their position in the component tree, so they
 * depend on that order. MainInTestMode repeats a load through the program's main in a child JVM.
 */
package com.velbelix.swing.dbutil;

import static com.velbelix.Gui.click;
import static com.velbelix.Gui.edt;
import static com.velbelix.Gui.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velbelix.Gui;
import com.velbelix.database.CustomDataBase;
import com.velbelix.database.DataBase;
import com.velbelix.database.JDBCDriverDefinition;
import com.velbelix.swing.JIntegerField;

public class TableLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final JDBCDriverDefinition H2 = new JDBCDriverDefinition("H2", "org.h2.Driver", "jdbc:h2:mem:");
	/**
	 * An H2 in-memory database is dropped when its last connection closes, so one raw connection
	 * per database is held here until tearDown.
	 */
	private final List<Connection> keepAlive = new ArrayList<Connection>();
	private JTableLoaderDialog dialog;

	@After
	public void tearDown() throws Exception {
		Gui.disposeAll();
		for (Connection c : keepAlive)
			c.close();
	}

	/** A new in-memory H2 database made by the statements, connected as a CustomDataBase. */
	private DataBase db(String name, String... statements) throws Exception {
		// nanoTime makes each URL unique, giving every call a fresh database even for a repeated
		// name.
		String url = "jdbc:h2:mem:" + name + System.nanoTime();
		Connection con = DriverManager.getConnection(url, "sa", "");
		keepAlive.add(con);
		for (String sql : statements)
			con.createStatement().execute(sql);
		DataBase db = new CustomDataBase(H2, url, "sa", "", null);
		db.connect();
		return db;
	}

	private DataBase source() throws Exception {
		return db("src", "CREATE SCHEMA SHOP", "CREATE TABLE SHOP.PRICES (NAME VARCHAR(20) NOT NULL, PRICE DECIMAL(10,2), VALID DATE)",
				"INSERT INTO SHOP.PRICES VALUES ('tea', 3.75, DATE '2024-01-31'), ('coffee', 12.50, NULL)");
	}

	private void open(final DataBase source, final DataBase target, final TargetTableDefinition def) {
		edt(new Runnable() {
			public void run() {
				dialog = new JTableLoaderDialog(new JFrame(), "Table Loader", false, source, target, def, null);
				dialog.setVisible(true);
			}
		});
		window("Table Loader");
	}

	/**
	 * In component order, combos 0 and 1 are the source schema and table, 2 and 3 the target's.
	 */
	private JComboBox combo(int i) {
		return Gui.all(dialog, JComboBox.class).get(i);
	}

	private JTable table(int i) {
		// Table 0 lists unassigned source columns; table 1 pairs each target column with its
		// source.
		return Gui.all(dialog, JTable.class).get(i);
	}

	/** Selects the schema, then the table, of the source (0) or target (2) panel. */
	private void choose(final int panel, final String schema, final String table) {
		edt(new Runnable() {
			public void run() {
				select(combo(panel), schema);
				if (table != null)
					select(combo(panel + 1), table);
			}
		});
	}

	private static void select(JComboBox combo, String text) {
		// Matches on the item's string form, so items that are not strings can be chosen by their
		// text.
		for (int i = 0; i < combo.getItemCount(); i++)
			if (String.valueOf(combo.getItemAt(i)).equals(text))
				combo.setSelectedIndex(i);
	}

	private List<String> column(JTable table, int column) {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < table.getRowCount(); i++)
			values.add(String.valueOf(table.getValueAt(i, column)));
		return values;
	}

	/** Starts the load and answers its summary; returns the summary. */
	private String start(String summaryTitle) {
		// loadData blocks on the modal summary, so it is queued while this thread reads the
		// summary and clicks OK; the helper returns once Load Status is gone.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.loadData();
			}
		});
		JOptionPane summary = Gui.find(window(summaryTitle), JOptionPane.class);
		String text = String.valueOf(summary.getMessage());
		click(summaryTitle, "OK");
		Gui.gone("Load Status");
		return text;
	}

	private static String rows(DataBase db, String query) throws Exception {
		Statement s = db.getCurrentConnection().createStatement();
		ResultSet rs = s.executeQuery(query);
		StringBuilder text = new StringBuilder();
		while (rs.next()) {
			// Columns are joined with commas and each row ends with ';', e.g. tea,3.75,fixed;.
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				text.append(i > 1 ? "," : "").append(rs.getObject(i));
			text.append(';');
		}
		return text.toString();
	}

	@Test
	public void copiesTheAssignedColumnsOfAllRowsIntoATargetTable() throws Exception {
		DataBase source = source();
		DataBase target = db("dst", "CREATE SCHEMA SALES", "CREATE TABLE SALES.ITEMS (ITEM VARCHAR(20), COST DECIMAL(10,2), NOTE VARCHAR(10))");
		open(source, target, null);
		choose(0, "SHOP", "PRICES");
		choose(2, "SALES", "ITEMS");
		assertEquals("[NAME, PRICE, VALID]", column(table(0), 0).toString());
		assertEquals("[ITEM, COST, NOTE]", column(table(1), 0).toString());
		assertEquals("[< null >, < null >, < null >]", column(table(1), 1).toString());
		edt(new Runnable() {
			public void run() {
				// Moving the first two source columns right assigns NAME and PRICE to ITEM and
				// COST in order, leaving VALID in the source list.
				table(0).setRowSelectionInterval(0, 1);
				dialog.moveRight();
			}
		});
		assertEquals("[NAME, PRICE, < null >]", column(table(1), 1).toString());
		assertEquals("[VALID]", column(table(0), 0).toString());
		// the third target column gets a fixed value, typed in only once its row is marked
		edt(new Runnable() {
			public void run() {
				// Column 2 marks a fixed value; only once it is ticked does column 1 accept the
				// SQL literal 'fixed', quotes included.
				assertFalse(table(1).isCellEditable(2, 1));
				table(1).setValueAt(Boolean.TRUE, 2, 2);
				assertTrue(table(1).isCellEditable(2, 1));
				table(1).setValueAt("'fixed'", 2, 1);
			}
		});
		assertEquals("Table has been loaded successfully\n\n2 rows were added totally", start("Info"));
		assertEquals("tea,3.75,fixed;coffee,12.50,fixed;", rows(target, "SELECT * FROM SALES.ITEMS ORDER BY COST"));
	}

	@Test
	public void createsTheTargetTableWithTheSourceColumnTypes() throws Exception {
		DataBase target = db("new", "CREATE SCHEMA SALES");
		open(source(), target, null);
		choose(0, "SHOP", "PRICES");
		// Choosing SALES, which holds no table yet, opens an Info message, so the selection is
		// queued and the message answered from here.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				select(combo(2), "SALES");
			}
		});
		// the schema holds no table yet
		click("Info", "OK");
		final JCheckBox create = (JCheckBox) Gui.button(dialog, "Create Table");
		edt(new Runnable() {
			public void run() {
				create.doClick();
				// The new table's name field showing NEW is renamed to COPY before all three
				// source columns move right.
				Gui.all(dialog, JTextField.class).stream().filter(f -> "NEW".equals(f.getText())).findFirst().get().setText("COPY");
				table(0).setRowSelectionInterval(0, 2);
				dialog.moveRight();
			}
		});
		assertEquals("[NAME, PRICE, VALID]", column(table(1), 1).toString());
		start("Info");
		assertEquals("tea,3.75,2024-01-31;coffee,12.50,null;", rows(target, "SELECT * FROM SALES.COPY ORDER BY PRICE"));
		// Created columns keep the source types: VARCHAR(20) NOT NULL gives CHARACTER
		// VARYING,20,0,NO and DECIMAL(10,2) gives NUMERIC,10,2,YES. DATE gives datetime precision
		// 0 plus 10, i.e. 10.
		assertEquals("NAME,CHARACTER VARYING,20,0,NO;PRICE,NUMERIC,10,2,YES;VALID,DATE,10,0,YES;",
				rows(target, "SELECT COLUMN_NAME, DATA_TYPE, COALESCE(CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, DATETIME_PRECISION + 10), COALESCE(NUMERIC_SCALE, 0), IS_NULLABLE"
						+ " FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'COPY' ORDER BY ORDINAL_POSITION"));
	}

	/** Sets the options of the load through its dialog. */
	private void options(final boolean stopOnError, final String logFile) {
		// editOptions opens the modal options dialog, so it is queued and driven from here.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.editOptions();
			}
		});
		final java.awt.Window options = window("Data Import Options");
		edt(new Runnable() {
			public void run() {
				JCheckBox stop = (JCheckBox) Gui.button(options, "Stop loading rows when error occurs");
				if (stop.isSelected() != stopOnError)
					stop.doClick();
				for (JTextField f : Gui.all(options, JTextField.class))
					if (!(f instanceof JIntegerField))
						f.setText(logFile);
			}
		});
		click("Data Import Options", "OK");
	}

	@Test
	public void rowErrorsGoToTheLogFileWhenLoadingGoesOn() throws Exception {
		// The CHECK constraint rejects coffee at 12.50 while tea at 3.75 passes, so one row loads
		// and one fails.
		DataBase target = db("err", "CREATE TABLE ITEMS (ITEM VARCHAR(20), COST DECIMAL(10,2) CHECK (COST < 10))");
		open(source(), target, null);
		choose(0, "SHOP", "PRICES");
		choose(2, "PUBLIC", "ITEMS");
		edt(new Runnable() {
			public void run() {
				table(0).setRowSelectionInterval(0, 1);
				dialog.moveRight();
			}
		});
		File log = new File(tmp.getRoot(), "load.log");
		options(false, log.getPath());
		assertEquals("Table loading process terminated\n\n1 rows were added totally\n1 rows couldn't be written", start("Warning"));
		assertEquals("tea,3.75;", rows(target, "SELECT * FROM ITEMS"));
		String text = new String(Files.readAllBytes(log.toPath()));
		// With stopping off the failure goes to the log, which starts with a Load Table header and
		// names row 2.
		assertTrue(text, text.startsWith("Load Table\n"));
		assertTrue(text, text.contains("Row number 2: "));
	}

	@Test
	public void targetDefinitionFixesTheTargetColumnsAndTheStartNeedsACompleteAssignment() throws Exception {
		DataBase target = db("def", "CREATE TABLE PERSONAL (PERSON_ID INT, JOB_ID INT, NAME VARCHAR(20), VORNAME VARCHAR(20), GEBOREN_AM DATE, SALARY DECIMAL(10,2))");
		// The target definition preselects PERSONAL and locks its combo; four of the six table
		// columns are listed, in a two-column table.
		open(source(), target, new TestTargetTable());
		assertEquals("PERSONAL", String.valueOf(combo(3).getSelectedItem()));
		assertFalse(combo(3).isEnabled());
		assertEquals("[NAME, VORNAME, GEBOREN_AM, SALARY]", column(table(1), 0).toString());
		assertEquals(2, table(1).getColumnCount());
		choose(0, "SHOP", "PRICES");
		final JTable targetColumns = table(1);
		final AssignTableModel model = (AssignTableModel) targetColumns.getModel();
		assertFalse(model.isCellEditable(0, 1));
		Callable<Boolean> startEnabled = new Callable<Boolean>() {
			public Boolean call() {
				return Gui.all(dialog, javax.swing.JButton.class).stream().anyMatch(b -> "starts loading data".equals(b.getToolTipText()) && b.isEnabled());
			}
		};
		edt(new Runnable() {
			public void run() {
				// join pairs the selected source row with the selected target row: PRICE goes to
				// row 3, SALARY.
				table(0).setRowSelectionInterval(1, 1);
				targetColumns.setRowSelectionInterval(3, 3);
				dialog.join();
			}
		});
		assertEquals("PRICE", model.getValueAt(3, 1));
		// With only SALARY assigned the start button stays disabled; joining NAME to NAME as well
		// enables it.
		assertFalse(Gui.call(startEnabled));
		edt(new Runnable() {
			public void run() {
				table(0).setRowSelectionInterval(0, 0);
				targetColumns.setRowSelectionInterval(0, 0);
				dialog.join();
			}
		});
		assertTrue(Gui.call(startEnabled));
		edt(new Runnable() {
			public void run() {
				targetColumns.setRowSelectionInterval(0, 0);
				// moveDown shifts row 0's assignment one row down, so NAME now sits at VORNAME.
				dialog.moveDown();
			}
		});
		assertEquals("[< null >, NAME, < null >, PRICE]", column(targetColumns, 1).toString());
	}

	/**
	 * Runs the main in test mode in its own JVM, since it ends with System.exit: the target is the
	 * ODBC DSN "test", the source the DSN "source", an Excel workbook with mixed-case names, chosen
	 * through the database list and the ODBC connect dialog.
	 */
	public static class MainInTestMode {
		public static void main(String[] args) {
			try {
				load();
			} catch (Throwable e) {
				e.printStackTrace();
				System.exit(1);
			}
		}

		private static void load() throws Exception {
			// The target URL comes from a system property set by the parent test, and ITEMS is
			// created before main runs.
			Connection target = DriverManager.getConnection(System.getProperty("odbc.dsn.test"), "", "");
			target.createStatement().execute("CREATE TABLE ITEMS (ITEM VARCHAR(20), COST DECIMAL(10,2))");
			Gui.async(new Callable<Object>() {
				public Object call() {
					// main runs through async so this thread can drive the Data Import window it
					// opens.
					JTableLoaderDialog.main(new String[] { "-t" });
					return null;
				}
			});
			final TableLoaderTest run = new TableLoaderTest();
			run.dialog = (JTableLoaderDialog) window("Data Import");
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// The first table definition panel's database button opens a modal chooser, so
					// the click is queued.
					Gui.all(run.dialog, JTableLoaderDialog.JTableDefPanel.class).get(0).butDataBase.doClick();
				}
			});
			final JComboBox list = Gui.find(window("Database?"), JComboBox.class);
			edt(new Runnable() {
				public void run() {
					list.setSelectedItem("ODBC Data Source");
				}
			});
			click("Database?", "OK");
			// The third text field of the connect dialog takes the source name.
			final JTextField dsn = Gui.all(window("Connection to ODBC Datasource "), JTextField.class).get(2);
			edt(new Runnable() {
				public void run() {
					dsn.setText("source");
				}
			});
			click("Connection to ODBC Datasource ", "Connect");
			Gui.gone("Connection to ODBC Datasource ");
			// The source table keeps the sheet's mixed-case name, Prices.
			run.choose(0, "PUBLIC", "Prices");
			run.choose(2, "PUBLIC", "ITEMS");
			edt(new Runnable() {
				public void run() {
					run.table(0).setRowSelectionInterval(0, 1);
					run.dialog.moveRight();
				}
			});
			run.start("Info");
			ResultSet rs = target.createStatement().executeQuery("SELECT * FROM ITEMS ORDER BY COST");
			// Rows are printed on one line for the parent test to find in the child's output.
			while (rs.next())
				System.out.print(rs.getString(1) + "," + rs.getString(2) + ";");
			System.out.println();
			run.dialog.dispatchEvent(new java.awt.event.WindowEvent(run.dialog, java.awt.event.WindowEvent.WINDOW_CLOSING));
		}
	}

	@Test
	public void mainInTestModeLoadsIntoTheOdbcDsnTest() throws Exception {
		File xls = tmp.newFile("prices.xls");
		// POI writes a workbook whose sheet Prices has a header row Name, Price and the rows tea
		// 3.75 and coffee 12.5.
		HSSFWorkbook workbook = new HSSFWorkbook();
		Sheet sheet = workbook.createSheet("Prices");
		sheet.createRow(0).createCell(0).setCellValue("Name");
		sheet.getRow(0).createCell(1).setCellValue("Price");
		String[] names = { "tea", "coffee" };
		double[] prices = { 3.75, 12.5 };
		for (int r = 0; r < names.length; r++) {
			sheet.createRow(r + 1).createCell(0).setCellValue(names[r]);
			sheet.getRow(r + 1).createCell(1).setCellValue(prices[r]);
		}
		try (java.io.OutputStream out = new java.io.FileOutputStream(xls)) {
			workbook.write(out);
		}
		// The child JVM uses this JVM's java and classpath; the two system properties give it the
		// target and source URLs.
		Process main = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Dodbc.dsn.test=jdbc:h2:mem:test;DB_CLOSE_DELAY=-1", "-Dodbc.dsn.source=jdbc:odbc:Driver={Microsoft Excel Driver (*.xls, *.xlsx)};DBQ=" + xls,
				MainInTestMode.class.getName()).redirectErrorStream(true).start();
		// Output is read to its end before waitFor so the child cannot block on a full pipe;
		// errors share the same stream.
		String output = new String(main.getInputStream().readAllBytes());
		assertTrue(output, main.waitFor(60, java.util.concurrent.TimeUnit.SECONDS));
		assertEquals(output, 0, main.exitValue());
		assertTrue(output, output.contains("\ntea,3.75;coffee,12.50;\n"));
	}

	@Test
	public void optionsRefuseAnEmptyRowLimitOrErrorLimit() throws Exception {
		Gui.Async<Object> main = Gui.async(new Callable<Object>() {
			public Object call() {
				JTableLoaderOptions.main(new String[0]);
				return null;
			}
		});
		final java.awt.Window options = window("Data Import Options");
		final List<JIntegerField> limits = Gui.all(options, JIntegerField.class);
		// With Read all rows toggled and the first limit emptied, OK must be refused with the
		// Entries incomplete box.
		edt(new Runnable() {
			public void run() {
				((JCheckBox) Gui.button(options, "Read all rows")).doClick();
				limits.get(0).setText("");
			}
		});
		Gui.clickLater("Data Import Options", "OK");
		click("Entries incomplete", "OK");
		// With the error limit emptied and no log file yet, the missing file is reported first.
		edt(new Runnable() {
			public void run() {
				limits.get(0).setText("500");
				((JCheckBox) Gui.button(options, "Stop loading rows when error occurs")).doClick();
				limits.get(1).setText("");
			}
		});
		Gui.clickLater("Data Import Options", "OK");
		assertEquals("Please enter the name and path of the file, where to report errors",
				Gui.find(window("Entries incomplete"), JOptionPane.class).getMessage());
		click("Entries incomplete", "OK");
		edt(new Runnable() {
			public void run() {
				for (JTextField f : Gui.all(options, JTextField.class))
					if (!(f instanceof JIntegerField))
						f.setText("load.log");
			}
		});
		Gui.clickLater("Data Import Options", "OK");
		// Once the file is named, the empty error limit is reported.
		assertEquals("Please enter a value", Gui.find(window("Entries incomplete"), JOptionPane.class).getMessage());
		click("Entries incomplete", "OK");
		click("Data Import Options", "Cancel");
		main.get();
	}
}
