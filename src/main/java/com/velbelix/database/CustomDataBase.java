package com.velbelix.database;

import com.velbelix.swing.JOkCancelDialog;

import java.awt.GridLayout;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Database reached through any JDBC driver named by a JDBCDriverDefinition. Without a URL,
 * connect() asks for URL, user and password.
 */
public class CustomDataBase extends DataBase {
	private static Logger log = Logger.getLogger(CustomDataBase.class.getName());

	/** the known driver definitions */
	private static Vector<JDBCDriverDefinition> driverDefinitions = new Vector<JDBCDriverDefinition>();
	/** the distinct custom databases connected so far */
	private static Vector<CustomDataBase> allDefinedCustomDataBases = new Vector<CustomDataBase>();

	JDBCDriverDefinition driverDef;
	String dbURL;
	Properties connectAttributes;

	/**
	 * A new, not yet connected database for the driver; connect() asks for its URL.
	 */
	public CustomDataBase(JDBCDriverDefinition driverDef) throws ClassNotFoundException {
		super(driverDef.driverClass);
		this.driverDef = driverDef;
		dbName = driverDef.name;
	}

	/**
	 * @param connectAttributes further connection properties for the driver, may be null
	 */
	public CustomDataBase(JDBCDriverDefinition driverDef, String dbURL, String user, String pw, Properties connectAttributes)
			throws ClassNotFoundException {
		super(driverDef.driverClass, dbURL, user, pw);
		this.driverDef = driverDef;
		this.dbURL = dbURL;
		this.connectAttributes = connectAttributes;
	}

	public static JDBCDriverDefinition[] getJDBCDriverDefinitions() {
		return driverDefinitions.toArray(new JDBCDriverDefinition[driverDefinitions.size()]);
	}

	public static void addJDBCDriverDefinition(String name, String driverClass, String sampleURL) {
		driverDefinitions.add(new JDBCDriverDefinition(name, driverClass, sampleURL));
	}

	public static CustomDataBase[] getAllDistinctCustomDataBases() {
		return allDefinedCustomDataBases.toArray(new CustomDataBase[allDefinedCustomDataBases.size()]);
	}

	/**
	 * Two databases count as the same when they use the very same driver definition object, an
	 * equal URL and an equal user. String.valueOf makes two null users compare equal. It is called
	 * only after a successful connect, so dbURL is set.
	 */
	private void addToAllDefinedIfDistinct() {
		for (CustomDataBase db : allDefinedCustomDataBases)
			if (db.driverDef == driverDef && dbURL.equals(db.dbURL) && String.valueOf(userName).equals(String.valueOf(db.userName)))
				return;
		allDefinedCustomDataBases.add(this);
	}

	/**
	 * Connects to the URL; without one, URL (proposed from the driver's sample), user and password
	 * are asked for first, and Cancel leaves the database unconnected.
	 */
	public void connect() throws SQLException {
		// A URL from the constructor skips the dialog; Cancel returns without a connection and
		// without an exception.
		if (dbURL == null && !askConnectionData())
			return;
		// The given attributes are copied, so the user and password put below never end up in the
		// caller's Properties.
		Properties props = connectAttributes == null ? new Properties() : (Properties) connectAttributes.clone();
		String user = getConnectUserName();
		// An empty user name is not passed to the driver.
		if (user != null && !user.equals(""))
			props.put("user", user);
		if (password != null)
			props.put("password", password);
		try {
			con = DriverManager.getConnection(getConnectDbName(), props);
		} catch (SQLException e) {
			// Logged here and rethrown, so the caller still sees the failure.
			log.log(Level.SEVERE, "Connection to database " + dbURL + " failed", e);
			throw e;
		}
		// With auto-commit off, changes take effect only on an explicit commit.
		con.setAutoCommit(false);
		// The product name is kept in upper case.
		dbProductName = con.getMetaData().getDatabaseProductName().toUpperCase();
		// Only a connection that succeeded is recorded among the distinct databases.
		addToAllDefinedIfDistinct();
		log.info("Connection to database " + dbURL + " (" + dbProductName + ") successful");
	}

	/** Asks for URL, user and password; false when cancelled. */
	private boolean askConnectionData() {
		// The URL field starts with the driver's sample URL; user and password start with the
		// current values.
		JTextField tfURL = new JTextField(driverDef.sampleURL, 30);
		JTextField tfUser = new JTextField(userName, 30);
		JPasswordField tfPassword = new JPasswordField(password, 30);
		JOkCancelDialog dialog = new JOkCancelDialog(ownerFrame, "Connection to " + driverDef.name, true);
		dialog.getCustomPanel().setLayout(new GridLayout(3, 2, 5, 5));
		dialog.getCustomPanel().setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		dialog.getCustomPanel().add(new JLabel("URL:"));
		dialog.getCustomPanel().add(tfURL);
		dialog.getCustomPanel().add(new JLabel("User:"));
		dialog.getCustomPanel().add(tfUser);
		dialog.getCustomPanel().add(new JLabel("Password:"));
		dialog.getCustomPanel().add(tfPassword);
		dialog.pack();
		dialog.centerDialog();
		dialog.setVisible(true);
		if (dialog.wasClosedWith() != JOkCancelDialog.BUT_OK)
			return false;
		dbURL = tfURL.getText();
		// The URL replaces the driver name that the constructor set as the display name.
		dbName = dbURL;
		userName = tfUser.getText();
		password = new String(tfPassword.getPassword());
		return true;
	}

	public String getConnectionInfo() {
		// The user part is left out when no user name is set.
		return dbURL + (userName == null || userName.equals("") ? "" : " (user = " + getConnectUserName() + ")");
	}

	/**
	 * Numbers as they are, dates and times in the JDBC escapes {d}, {t} and {ts}, anything else
	 * quoted.
	 */
	public String getSQLString(Object value, int sqlType) {
		// Null becomes the unquoted SQL literal null, whatever the type.
		if (value == null)
			return "null";
		switch (sqlType) {
		case Types.BIGINT:
		case Types.BIT:
		case Types.BOOLEAN:
		case Types.DECIMAL:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.INTEGER:
		case Types.NUMERIC:
		case Types.REAL:
		case Types.SMALLINT:
		case Types.TINYINT:
			// Numbers and booleans go in unquoted as their string, e.g. 3.5 or true.
			return value.toString();
		case Types.DATE:
			// A java.util.Date is turned into the java.sql type whose toString gives the escape's
			// form: yyyy-mm-dd here, hh:mm:ss for {t}, yyyy-mm-dd hh:mm:ss.f for {ts}. Any other
			// value is used as its string.
			return "{d '" + (value instanceof Date ? new java.sql.Date(((Date) value).getTime()) : value) + "'}";
		case Types.TIME:
			return "{t '" + (value instanceof Date ? new java.sql.Time(((Date) value).getTime()) : value) + "'}";
		case Types.TIMESTAMP:
			return "{ts '" + (value instanceof Date ? new Timestamp(((Date) value).getTime()) : value) + "'}";
		default:
			return quoted(value.toString());
		}
	}
}
