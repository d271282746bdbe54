package sun.jdbc.odbc;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * STAND-IN for the JDK's JDBC-ODBC bridge, which Java 8 removed, and for the ODBC driver manager
 * behind it. It takes the URLs OdbcDataBase builds:
 * <ul>
 * <li>jdbc:odbc:&lt;DSN&gt; - the DSN is a JDBC URL set, as odbc.ini would, by the system property
 * odbc.dsn.&lt;DSN&gt; (with odbc.dsn.&lt;DSN&gt;.user and .password as the DSN's default login);
 * the connection is that driver's.</li>
 * <li>jdbc:odbc:Driver={Microsoft Excel Driver (*.xls, *.xlsx)};...;DBQ=&lt;file&gt; - the .xls
 * or .xlsx workbook is read with POI into an in-memory H2 database: a table per sheet, its first
 * row the column names, numbers as DOUBLE, dates as TIMESTAMP and anything else as VARCHAR. As in
 * the Excel driver, names of sheets and columns match regardless of case.</li>
 * <li>jdbc:odbc:Driver={Microsoft Access Driver (*.accdb)};DBQ=&lt;file&gt; - handed to UCanAccess; like the
 * Access ODBC driver, the connection names no schemas.</li>
 * </ul>
 */
public class JdbcOdbcDriver implements Driver {

	private static final Logger log = Logger.getLogger(JdbcOdbcDriver.class.getName());
	private static final String PREFIX = "jdbc:odbc:";
	private static final Pattern DBQ = Pattern.compile("(?i)(?:^|;)DBQ=([^;]+)");
	private static final AtomicInteger WORKBOOKS = new AtomicInteger();

	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String source = url.substring(PREFIX.length());
		if (!source.toUpperCase().startsWith("DRIVER=")) {
			String target = System.getProperty("odbc.dsn." + source);
			if (target == null)
				throw new SQLException("[ODBC Driver Manager] Data source name not found: " + source, "IM002");
			Properties login = new Properties();
			login.putAll(info);
			if (info.getProperty("user") == null) {
				login.setProperty("user", System.getProperty("odbc.dsn." + source + ".user", ""));
				login.setProperty("password", System.getProperty("odbc.dsn." + source + ".password", ""));
			}
			return DriverManager.getConnection(target, login);
		}
		Matcher dbq = DBQ.matcher(source);
		if (!dbq.find())
			throw new SQLException("[ODBC Driver Manager] no DBQ file in " + source, "IM007");
		String file = dbq.group(1);
		if (source.contains("Microsoft Access Driver"))
			return withoutSchemas(DriverManager.getConnection("jdbc:ucanaccess://" + file, info));
		if (source.contains("Microsoft Excel Driver"))
			return readWorkbook(file);
		throw new SQLException("[ODBC Driver Manager] driver not found in " + source, "IM002");
	}

	/**
	 * The Access ODBC driver names no schemas, where UCanAccess claims schemas in table definitions
	 * but cannot list them: its metadata is answered as the ODBC driver's.
	 */
	private static Connection withoutSchemas(final Connection con) throws SQLException {
		final DatabaseMetaData meta = con.getMetaData();
		final DatabaseMetaData odbcMeta = (DatabaseMetaData) Proxy.newProxyInstance(JdbcOdbcDriver.class.getClassLoader(),
				new Class<?>[] { DatabaseMetaData.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().startsWith("supportsSchemasIn"))
							return false;
						return call(meta, method, args);
					}
				});
		return (Connection) Proxy.newProxyInstance(JdbcOdbcDriver.class.getClassLoader(), new Class<?>[] { Connection.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						return method.getName().equals("getMetaData") ? odbcMeta : call(con, method, args);
					}
				});
	}

	private static Object call(Object target, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** A new in-memory database with a table per sheet of the workbook. */
	private static Connection readWorkbook(String file) throws SQLException {
		Connection con = DriverManager.getConnection("jdbc:h2:mem:excel" + WORKBOOKS.incrementAndGet() + ";CASE_INSENSITIVE_IDENTIFIERS=TRUE", "", "");
		try (Workbook workbook = WorkbookFactory.create(new File(file), null, true)) {
			for (Sheet sheet : workbook) {
				Row header = sheet.getRow(sheet.getFirstRowNum());
				if (header == null)
					continue;
				List<String> names = new ArrayList<String>();
				for (int c = 0; c < header.getLastCellNum(); c++)
					names.add(header.getCell(c) == null ? "F" + (c + 1) : header.getCell(c).toString());
				// Each table takes the bare sheet name, where the Excel ODBC driver names it with
				// a trailing $, as in [Sheet1$].
				StringBuilder create = new StringBuilder("CREATE TABLE \"" + sheet.getSheetName() + "\" (");
				StringBuilder insert = new StringBuilder("INSERT INTO \"" + sheet.getSheetName() + "\" VALUES (");
				for (int c = 0; c < names.size(); c++) {
					create.append(c > 0 ? ", " : "").append('"').append(names.get(c)).append("\" ").append(type(sheet, c));
					insert.append(c > 0 ? ", ?" : "?");
				}
				con.createStatement().execute(create.append(')').toString());
				PreparedStatement ps = con.prepareStatement(insert.append(')').toString());
				for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
					Row row = sheet.getRow(r);
					if (row == null)
						continue;
					for (int c = 0; c < names.size(); c++)
						ps.setObject(c + 1, value(row.getCell(c)));
					ps.executeUpdate();
				}
			}
		} catch (IOException | InvalidFormatException | IllegalArgumentException e) {
			// not a workbook that POI can read
			con.close();
			throw new SQLException("[Microsoft Excel Driver] cannot read " + file + ": " + e.getMessage(), "HY000", e);
		}
		return con;
	}

	/** DOUBLE or TIMESTAMP when every filled cell below the header is a number or a date. */
	private static String type(Sheet sheet, int column) {
		boolean numbers = true, dates = true, filled = false;
		for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
			Cell cell = sheet.getRow(r) == null ? null : sheet.getRow(r).getCell(column);
			if (cell == null || cell.getCellTypeEnum() == CellType.BLANK)
				continue;
			filled = true;
			boolean number = cell.getCellTypeEnum() == CellType.NUMERIC;
			numbers &= number;
			dates &= number && DateUtil.isCellDateFormatted(cell);
		}
		return !filled ? "VARCHAR" : dates ? "TIMESTAMP" : numbers ? "DOUBLE" : "VARCHAR";
	}

	private static Object value(Cell cell) {
		if (cell == null || cell.getCellTypeEnum() == CellType.BLANK)
			return null;
		if (cell.getCellTypeEnum() == CellType.NUMERIC)
			return DateUtil.isCellDateFormatted(cell) ? new Timestamp(cell.getDateCellValue().getTime()) : (Object) cell.getNumericCellValue();
		// A formula cell gives its formula text here, where the Excel driver returns its computed
		// value.
		return cell.toString();
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() {
		return log;
	}
}
