/*
 * Extends the generic DataBase with Oracle connection handling over the thin or OCI JDBC driver,
 * Oracle type mapping, SQL literal rendering and reading of the DBMS_OUTPUT buffer. An instance is
 * set up by a constructor or setDbURL. connect() then resolves substitution variables in URL,
 * name, user and password and opens a connection with auto-commit off. It also registers the
 * object in a static set shared by all instances, unless an equal one (same name, URL and user) is
 * already there. Without a database name, connect shows a connect dialog instead. The static
 * default driver type is read when each instance is created, so changing it affects only later
 * instances.
 */
package com.velbelix.database;

import com.velbelix.swing.JMsgPane;
import com.velbelix.util.XString;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.swing.JTextArea;
import javax.swing.UIManager;

import oracle.jdbc.OracleCallableStatement;

/**
 * providing Oracle-specific features
 */
public class OraDataBase extends DataBase {
    private static Logger log = Logger.getLogger(OraDataBase.class.getName());

    /**
     * Driver type values; connect and getConnectionInfo choose between the thin and the OCI URL
     * form by comparing driverType with these.
     */
    public static final String DRIVERTYPE_OCI = "OCI Driver";
    public static final String DRIVERTYPE_THIN = "Thin Driver";
    
    /**
     * Initial driverType of each instance created afterwards; setDefaultDriverType accepts only
     * the two constants above.
     */
    private static String defaultDriverType = DRIVERTYPE_THIN;
    
    /**
     * Copied into the static configFile by the no-argument and bShareDBSpecs constructors.
     */
    private static String globalConfigFile;
    
    protected boolean SET_DRIVER_LOG = false;

    /** set of all OraDataBases (if at least one OraDataBase has been created); duplicate objects are sorted out */
    protected static Set allDefinedOraDataBases = new TreeSet();

    /**
     * The tnsname and URL constructors override this with OCI and thin respectively.
     */
    protected String driverType = defaultDriverType;
    /**
     * Text that follows "jdbc:oracle:thin:@", either host:port:instance or a descriptor containing
     * SERVICE_NAME=; it may hold substitution variables.
     */
    protected String dbURL;
    /**
     * dbURL with substitution variables replaced, recomputed at each connect.
     */
    protected String decodedDbURL;
    /**
     * TNS name given to the OCI constructor, or the unresolved dbName copied at OCI connect time.
     */
    protected String tnsname;
    protected String conTnsname;
    
    protected static final String DRIVER = "oracle.jdbc.driver.OracleDriver";
    /**
     * Static, so a value set here is shared by every instance; the two constructors without a
     * database name overwrite it with globalConfigFile.
     */
    protected static String configFile;
    /**
     * Passed to the connect dialog when no config file is used for it.
     */
    protected boolean bShareDBSpecs;
    /**
     * When true, connect switches on SQL trace for each new session.
     */
    protected boolean bSQLTraceEnabled; 
    
    /**
     * Also resets the shared configFile to the global one, discarding an earlier setConfigFile
     * value for all instances.
     */
    public OraDataBase() throws ClassNotFoundException {
    	super(DRIVER);
    	configFile = globalConfigFile;
    }

    public OraDataBase(boolean bShareDBSpecs) throws ClassNotFoundException {
    	super(DRIVER);
    	this.bShareDBSpecs = bShareDBSpecs;
    	configFile = globalConfigFile;
    }
    
    /**
     * OCI setup: the TNS name also serves as the database name given to the superclass.
     */
    public OraDataBase(String tnsname, String userName, String password) throws ClassNotFoundException {
        super(DRIVER, tnsname, userName, password);
        driverType = DRIVERTYPE_OCI;
        this.tnsname = tnsname;
    }
    
    /**
     * Thin setup, e.g. dbURL localhost:1521:devDB with instanceName devDB as the database name.
     */
    public OraDataBase(String dbURL, String instanceName, String userName, String password) throws ClassNotFoundException {
        super(DRIVER, instanceName, userName, password);
        driverType = DRIVERTYPE_THIN;
        this.dbURL = dbURL;
    }
    
    /**
     * Wraps an existing connection; it joins the shared set only while the connection is open.
     */
    public OraDataBase(String dbName, Connection con) throws SQLException {
        super(dbName, con);
        if (!con.isClosed())
            addToAllDefinedIfDistinct();
    }
    
    /**
     * derive, from a JDBC connect string, the name of the instance to be connected
     * @param   dbURL   e.g. localhost:1521:devDB
     * @return  e.g. devDB
     */
    public static String getInstanceName(String dbURL) {
        // The search ignores case, while the substring is cut from the original string of equal
        // length, e.g. "(CONNECT_DATA=(SERVICE_NAME = orcl ))" skips the 13 characters of
        // SERVICE_NAME=, cuts at the next ')' and trims to "orcl".
        int iServiceName = dbURL.toUpperCase().indexOf("SERVICE_NAME=");
        
        if (iServiceName != -1) {
        	String serviceNamePlus = dbURL.substring(iServiceName+13);
        	return serviceNamePlus.substring(0, serviceNamePlus.indexOf(')')).trim();
        }
        
        // Otherwise the third colon-separated part is returned, e.g. localhost:1521:devDB gives
        // devDB; a URL with fewer than two colons throws ArrayIndexOutOfBoundsException.
        return dbURL.split(":")[2];
    }
    
    @Override
    public String getConnectionInfo() {
	    // Builds a display string, not a connect call; the thin form shows dbURL with variables
	    // resolved, the OCI form uses getConnectDbName from the superclass.
	    String conInfo;
	    if (driverType.equals(DRIVERTYPE_THIN))
	        conInfo = "jdbc:oracle:thin:@" + (dbURL == null ? "" : XString.replSubstitutionVars(dbURL, subVars, subVarPrefix, subVarPostfix));
	    else
	        conInfo = "jdbc:oracle:oci:@" + getConnectDbName();
	    return conInfo + " (user = " + getConnectUserName() + ")";
    }
    
    @Override
    public void connect() throws SQLException {
    	// The no-argument form allows the connect dialog when no database is specified.
    	connect(true);
    }
    
    public void connect(boolean useConnectDialog) throws SQLException {
        // Without a database name, the call either throws or shows the dialog and returns; in both
        // cases it opens no connection itself.
        if (dbName == null) {
            if (!useConnectDialog)
                throw new SQLException("Connection cannot be established as long as the database has not been specified");
            OraConnectDialog conDialog;
            // A config file is handed to the dialog only when the driver type is not OCI;
            // otherwise the dialog gets the share flag.
            if (configFile != null && !driverType.equals(OraDataBase.DRIVERTYPE_OCI))
            	conDialog = new OraConnectDialog(this, configFile);
            else
            	conDialog = new OraConnectDialog(this, bShareDBSpecs);
        	conDialog.centerDialog();
            conDialog.setVisible(true);
            return;
        }
        
        // Variables are resolved again on every connect, so changed values apply on reconnect;
        // dbConName holds the resolved name for the OCI URL and log messages.
        decodedDbURL = XString.replSubstitutionVars(dbURL, subVars, subVarPrefix, subVarPostfix);
        dbConName = XString.replSubstitutionVars(dbName, subVars, subVarPrefix, subVarPostfix);
        String tmpUser = XString.replSubstitutionVars(userName, subVars, subVarPrefix, subVarPostfix);
        String tmpPW   = XString.replSubstitutionVars(password, subVars, subVarPrefix, subVarPostfix);
        
        // The connect call as text with the password masked; it is logged only when connecting
        // fails.
        String logConnectCommand = null;
        
        try {
        	Properties props = new Properties();
    		props.put( "user", tmpUser);
    		props.put( "password", tmpPW);
    		
    		// Oracle driver property that lets string binds too long for VARCHAR be sent as CLOB
    		// data.
    		props.put("SetBigStringTryClob", "true");

            if (driverType.equals(DRIVERTYPE_THIN)) {
                logConnectCommand = "DriverManager.getConnection(jdbc:oracle:thin:@" +
                                    decodedDbURL + "," + tmpUser + "," + "<password>);";
                con = DriverManager.getConnection("jdbc:oracle:thin:@" + decodedDbURL, props);
            }
            else {
                logConnectCommand = "DriverManager.getConnection(jdbc:oracle:oci:@" +
                                    dbConName + "," + tmpUser + ", <password>);";
                // OCI keeps the unresolved dbName as tnsname.
                tnsname = dbName;
                con = DriverManager.getConnection("jdbc:oracle:oci:@" + dbConName, props);
            }
            // With auto-commit off, changes on this connection need an explicit commit.
            con.setAutoCommit(false);
            dbProductName = con.getMetaData().getDatabaseProductName().toUpperCase();
            if (bSQLTraceEnabled)
                con.createStatement().executeQuery("alter session set sql_trace true");
            
            // Reached only after a successful connect; on failure the exception is logged and
            // rethrown without registering.
            addToAllDefinedIfDistinct();
        }
        catch (SQLException e) {
            log.info(logConnectCommand);
            log.severe("Connection to database " + dbConName + " failed");
            log.throwing(getClass().getName(), "connect", e);
            throw e;
        }
        log.info("Connection to database " + dbConName + " successful");
    }
    
    @Override
    public boolean isConnected() {
        // Probes with a trivial query on dual; any exception, including one from a null or closed
        // connection, yields false.
        try {
            Statement stmt = con.createStatement();
            ResultSet rs = stmt.executeQuery("select 'X' from dual");
            rs.close();
            stmt.close();
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
    
    public void setSQLTraceEnabled(boolean b) throws SQLException {
        // The flag is stored even when not connected, so the next connect applies it; an open
        // session is switched at once.
        bSQLTraceEnabled = b;
        if (isConnected())
            con.createStatement().executeQuery("alter session set sql_trace " + (b ? "true" : "false"));
    }
    
    public String getDbURL() {
    	return dbURL;
    }
    
    public void setDbURL(String dbURL) {
    	// dbName is derived from the URL, so a thin database can be specified by URL alone, e.g.
    	// localhost:1521:devDB sets dbName to devDB.
    	this.dbURL = ""+dbURL;
    	dbName = getInstanceName(dbURL);
    }
    
    /**
     * Compares by equals (name, URL and user) while scanning the set, so an object equal to a
     * stored one is not added a second time.
     */
    private void addToAllDefinedIfDistinct() {
        Iterator iter = allDefinedOraDataBases.iterator();
        while (iter.hasNext()) {
            if (iter.next().equals(this))
                return;
        }
        allDefinedOraDataBases.add(this);
    }
    
    public String getTnsname() {
        return tnsname;
    }
    
    public static void setDefaultDriverType(String driverTypeToUse) throws IllegalArgumentException {
    	if (!driverTypeToUse.equals(DRIVERTYPE_OCI) && !driverTypeToUse.equals(DRIVERTYPE_THIN))
    		throw new IllegalArgumentException("Invalid driver type");
    	defaultDriverType = driverTypeToUse;
    }
    
    public String getDriverType() {
    	return driverType;
    }

    public static String getDefaultDriverType() {
    	return defaultDriverType;
    }
    
    @Override
    public int getDataType(String typeName) {
        // Maps Oracle type names to OracleTypes or java.sql.Types codes; RAW becomes BINARY, and
        // any other name falls through to the superclass.
        if      (typeName.equals("BFILE"))        return oracle.jdbc.OracleTypes.BFILE;
        else if (typeName.equals("OPAQUE"))       return oracle.jdbc.OracleTypes.OPAQUE;
        else if (typeName.equals("PL/SQL TABLE")) return oracle.jdbc.OracleTypes.PLSQL_INDEX_TABLE;
        else if (typeName.equals("RAW"))          return Types.BINARY;
        else if (typeName.equals("REF CURSOR"))   return oracle.jdbc.OracleTypes.CURSOR;
        else if (typeName.equals("ROWID"))        return oracle.jdbc.OracleTypes.ROWID;
        else if (typeName.equals("TIMESTAMP"))    return Types.TIMESTAMP;
        else if (typeName.equals("TIMESTAMPLTZ")) return oracle.jdbc.OracleTypes.TIMESTAMPLTZ;
        else if (typeName.equals("TIMESTAMPTZ"))  return oracle.jdbc.OracleTypes.TIMESTAMPTZ;
        return super.getDataType(typeName);
    }

    @Override
    public String getSQLString(Object value, int sqlType) {
        SimpleDateFormat tsFormatter;
        
        // Renders a value as an SQL literal for statement text; a null value and Types.NULL both
        // give null.
        if (value == null) return "null";

        switch (sqlType) {
            case Types.LONGVARCHAR:
            case Types.VARCHAR:
            case Types.CHAR:
                return quoted(value.toString());

            case Types.NULL:
                return "null";

            case Types.TIMESTAMP:
            case Types.DATE:
                // The Java pattern and the Oracle mask match field by field, and fractional
                // seconds are dropped; the value must be something SimpleDateFormat can format,
                // such as a Date.
                tsFormatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                return "to_date('" + tsFormatter.format(value) + "', 'YYYY.MM.DD HH24:MI:SS')";

            default:
                // Other types, numbers included, are rendered as quoted text, and an empty string
                // becomes null.
                return (value.toString().length() > 0 ? quoted(value.toString()) : "null");

	    }        
    }
    
    /**
     * read available output lines and insert them into the text area
     */
    public int readDbmsOutputBuffer(JTextArea taResult) throws SQLException {
        return emptyDbmsOutputBuffer(taResult);
    }

    /**
     * read available output lines and insert them into the message pane
     */
    public int readDbmsOutputBuffer(JMsgPane mpResult) throws SQLException {
        return emptyDbmsOutputBuffer(mpResult);
    }
    
    /**
     * read available output lines and insert them into an output component
     */
    private int emptyDbmsOutputBuffer(Object resultContainer) throws SQLException {
        // Returns the number of lines read; an open connection is required before any call is
        // prepared.
        if (con.isClosed()) throw new SQLException("connection is closed");
        OracleCallableStatement cst = null;
        int iNumLinesTotal = 0;

        try {
            if (driverType != DRIVERTYPE_OCI) {
                // read line by line until get_line reports status 1 (no more lines)
                cst = (OracleCallableStatement)con.prepareCall(
                    "BEGIN " +
                    "  dbms_output.get_line(?, ?);" +
                    "END;");
                cst.registerOutParameter(1, Types.VARCHAR);
                cst.registerOutParameter(2, Types.INTEGER);
                
                do{
                    cst.execute();
                    // Status 1 means no line is left and ends the loop before counting; a null
                    // line is appended to the text area as an empty line.
                    if (cst.getInt(2) == 1) break;
                    iNumLinesTotal++;
                    String line = cst.getString(1);
                    // For any other container type, lines are counted but not shown.
                    if (resultContainer instanceof JTextArea)
                        ((JTextArea)resultContainer).append((line == null ? "" : line) + "\n");
                    else if (resultContainer instanceof JMsgPane)
                        ((JMsgPane)resultContainer).printInfo(line);
                } while(true);
            }
            else {
                // read the buffer in bunches of lines until a bunch is not full
                cst=(OracleCallableStatement)con.prepareCall("{call DBMS_OUTPUT.get_lines(?, ?)}");
    
                // A bunch of 100 lines triggers another call, while a shorter one such as 37 ends
                // the loop after adding 37; a buffer of exactly 100 lines needs a final call that
                // returns 0.
                int readBunchSize = 100;
                // The index table takes up to 100 elements of at most 255 characters each.
                cst.registerIndexTableOutParameter(1, readBunchSize, Types.VARCHAR, 255);    
                cst.setInt(2, readBunchSize);
                // Parameter 2 is in and out: it asks for up to 100 lines and returns how many were
                // actually read.
                cst.registerOutParameter(2, oracle.jdbc.OracleTypes.INTEGER);
                int iNumLines = 0;
                do {
                    // Text-area lines are collected per bunch and appended in one call.
                    StringBuilder taBuf = new StringBuilder();
                    log.info("execute DBMS_OUTPUT.get_lines");
                    cst.execute();
                    iNumLines = cst.getInt(2);
                    iNumLinesTotal += iNumLines;
                    if (iNumLines > 0) {
                        String messages[] = (String[])cst.getPlsqlIndexTable(1);
                        for (int i = 0;  i < iNumLines;  i++) {
                            if (resultContainer instanceof JTextArea) {
                                log.info(messages[i]);
                                taBuf.append(messages[i] + "\n");
                            }
                            else if (resultContainer instanceof JMsgPane) {
                                ((JMsgPane)resultContainer).printInfo(messages[i]);
                            }
                        }
                        if (resultContainer instanceof JTextArea)
                            ((JTextArea)resultContainer).append(taBuf.toString());
                    }
                } while(iNumLines == readBunchSize);
            }
        }
        finally {
            // The finally block closes the statement on errors too; close errors are ignored so
            // they do not replace an exception from the reads.
            if (cst != null) {
                try { cst.close(); }
                catch (SQLException ignored) {}
            }
        }
        return iNumLinesTotal;
    }

    public static void setConfigFile(String configFilePath) {
    	// Static, so the new path applies to every instance until a constructor without a database
    	// name resets it.
    	configFile = configFilePath;
    }
    
    public static void setGlobalConfigFile(String configFilePath) {
    	globalConfigFile = configFilePath;
    }
    
    public String getGlobalConfigFile() {
    	return globalConfigFile;
    }
    
    @Override
    public boolean equals(Object o) {
        // Equal when name, URL and user name match through XString.isEqual; password and driver
        // type are not compared, and the argument must be an OraDataBase.
        OraDataBase oraDB = (OraDataBase)o;
        
        if  (XString. isEqual(getName(),     oraDB.getName(),     false)
          && XString. isEqual(getDbURL(),    oraDB.getDbURL(),    false)
          && XString. isEqual(getUserName(), oraDB.getUserName(), false)
        )
            return true;
        return false;
    }

    /** returns all OraDataBase objects that are different in at least one specification (DB name, URL, user name) */
    public static OraDataBase[] getAllDistinctOraDataBases() {
        // Copies the shared set into a new array in the set's iteration order.
        OraDataBase dbs[] = new OraDataBase[allDefinedOraDataBases.size()];
        Iterator iter = allDefinedOraDataBases.iterator();
        int i = 0;
        while (iter.hasNext()) {
            dbs[i] = (OraDataBase)iter.next();
            i++;
        }
        return dbs;
    }
    
    /**
     * Demo: connects over the thin driver and prints the tables, views and procedures of the HR
     * schema, with argument names and return type.
     */
    public static void main(String args[]) {
        try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			
            OraDataBase db = new OraDataBase("localhost:1521:devDB", "devDB", "scott", "tiger");
            db.connect();
            Schema schemas[] = db.getSchemas();
            
            for (int i = 0;  i < schemas.length;  i++) {
                if (schemas[i].getName().equals("HR")) {
                    System.out.println("Tables:\n");
                    String tableNames[] = schemas[i].getTableNames();
                    for (int iTab = 0;  iTab < tableNames.length;  iTab++)
                        System.out.println("  " + tableNames[iTab]);
                    System.out.println("\nViews:\n");
                    String viewNames[] = schemas[i].getViewNames();
                    for (int iView = 0;  iView < viewNames.length;  iView++)
                        System.out.println("  " + viewNames[iView]);
                    System.out.println("\nProcedures:\n");
                    Procedure procs[] = schemas[i].getProcedures();
                    for (int iProc = 0;  iProc < procs.length;  iProc++) {
                        System.out.print("  " + procs[iProc].getName() + "(");
                        Argument arguments[] = procs[iProc].getArguments();
                        for (int iArg = 0;  iArg < arguments.length;  iArg++)
                            System.out.print(" " + arguments[iArg].getColumn().getName());
                        Argument retArgument = procs[iProc].getReturnArgument();
                        System.out.println(retArgument == null ? ")" : ") returns " + retArgument.getDataTypeName());
                    }
                }
            }
        }
        catch (Exception e) {
            log.throwing(OraDataBase.class.getName(), "main", e);
            e.printStackTrace();
        }
    }
}
