/*
 * Represents an ODBC data source reached through the JDBC-ODBC bridge driver, identified either by
 * a DSN or by the path of an Excel or Access file. When neither is set, connect opens
 * OdbcConnectDialog. That dialog fills in the DSN or file and calls connect again, which then
 * builds a JDBC URL, applies substitution variables and opens the connection. Each successful
 * connection is recorded in a static set shared by all instances, and getAllDistinctOdbcDataBases
 * returns that set. getSQLString renders values as SQL literals, using ODBC escape syntax for
 * dates and timestamps.
 */
package com.velbelix.database;

import com.velbelix.util.XString;

import java.io.File;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * Connection to a ODBC Datasource
 * 
 */
public class OdbcDataBase extends DataBase
{
    private static Logger log = Logger.getLogger(OdbcDataBase.class.getName());

    /**
     * Shared by every instance. It is filled only by addToAllDefinedIfDistinct after a connection
     * succeeds.
     */
    protected static Set allDefinedOdbcDataBases = new TreeSet();

    protected String dataSetName;
    protected String fileName;

    /**
     * Each constructor passes this driver class name to the superclass, which is why they all
     * declare ClassNotFoundException.
     */
    protected static final String driver = "sun.jdbc.odbc.JdbcOdbcDriver";

    public OdbcDataBase() throws ClassNotFoundException {
        super(driver);
    }

    public OdbcDataBase(String dataSetName) throws ClassNotFoundException {
        super(driver);
        this.dataSetName = dataSetName;
        setDbName(dataSetName);
    }

    public OdbcDataBase(String dataSetName, String dbName, String userName, String password) throws ClassNotFoundException {
        super(driver, dbName, userName, password);
        this.dataSetName = dataSetName;
    }

    /**
     * The suffix check ignores case, so "C:/x/Book.XLSX" is accepted, giving the name "Book.XLSX"
     * and the full path as fileName. dataSetName stays null, so connect takes the file branch.
     */
    public OdbcDataBase(File file) throws ClassNotFoundException, Exception {
        super(driver);
        String dbFileName = file.getPath();
        if(!dbFileName.toLowerCase().endsWith(".xls") && !dbFileName.toLowerCase().endsWith(".xlsx")
                && !dbFileName.toLowerCase().endsWith(".accdb")) {
            throw new Exception("Only MS Excel (.xls or .xlsx) and MS Access files (.accdb) files can be read without explicit DSN definition");
        }
        dbName = file.getName();
        fileName = dbFileName;
    }

    public OdbcDataBase(File file, String userName, String password) throws ClassNotFoundException, Exception {
        this(file);
        // Credentials are applied only when a user name is given; a password passed alongside a
        // null user is ignored.
        if(userName != null) {
            setUserName(userName);
            setPassword(password);
        }
    }

    /**
     * Records this database unless it has neither a DSN nor a file, or an equal entry exists.
     * Membership is decided by the equals method below through a linear scan, not by the set's own
     * lookup.
     */
    private void addToAllDefinedIfDistinct() {
        // check if db is distinct from the defined ones
        if((dataSetName == null || dataSetName.equals("")) && (fileName == null || fileName.equals(""))) {
            return; // neither DSN nor file defined
        }
        Iterator iter = allDefinedOdbcDataBases.iterator();
        while(iter.hasNext()) {
            OdbcDataBase odbcDb = (OdbcDataBase) iter.next();
            if(odbcDb.equals(this)) {
                return; // not distinct
            }
        }
        allDefinedOdbcDataBases.add(this);
    }

    @Override
    public String getConnectionInfo() {
        String conInfo;
        // A set fileName wins over any DSN. For example, a file "C:/d/a.accdb" with user "u1" is
        // described as "file C:/d/a.accdb (user = ...)", with the user part coming from
        // getConnectUserName.
        if(fileName == null) {
            conInfo = "DSN " + getConnectDbName();
        } else {
            conInfo = "file " + fileName;
        }
        return conInfo + (userName == null || userName.equals("") ? "" : " (user = " + getConnectUserName() + ")");
    }

    @Override
    public void connect() throws SQLException {
        // With no target, the dialog gathers one and calls connect again from its Connect button.
        // If the user closes it instead, this returns without a connection and without throwing.
        if(dataSetName == null && fileName == null) {
            OdbcConnectDialog conDialog = new OdbcConnectDialog(this);
            conDialog.centerDialog();
            conDialog.setVisible(true);
        } else {
            // Substitution variables are replaced in the DSN, name, user and password, but not in
            // fileName.
            String tmpDSN = XString.replSubstitutionVars(dataSetName, subVars, subVarPrefix, subVarPostfix);
            dbConName = XString.replSubstitutionVars(dbName, subVars, subVarPrefix, subVarPostfix);
            String tmpUser = XString.replSubstitutionVars(userName, subVars, subVarPrefix, subVarPostfix);
            String tmpPW = XString.replSubstitutionVars(password, subVars, subVarPrefix, subVarPostfix);
            try {
                if(fileName == null) {
                    // A null or empty user selects the URL-only getConnection overload. That is
                    // the case after the dialog is used with authentication off.
                    if(tmpUser == null || tmpUser.equals("")) {
                        con = DriverManager.getConnection("jdbc:odbc:" + tmpDSN);
                    } else {
                        con = DriverManager.getConnection("jdbc:odbc:" + tmpDSN, tmpUser, tmpPW);
                    }
                } else {
                    // In file mode, a case-insensitive .xls or .xlsx suffix picks the Excel driver
                    // string and any other file goes to the Access driver. In both cases the
                    // stored user and password are not passed.
                    if(fileName.toLowerCase().endsWith(".xls") || fileName.toLowerCase().endsWith(".xlsx")) {
                        con = DriverManager.getConnection("jdbc:odbc:Driver={Microsoft Excel Driver (*.xls, *.xlsx)};DriverId=790;DBQ=" + fileName,
                                null, null);
                    } else {
                        con = DriverManager.getConnection("jdbc:odbc:Driver={Microsoft Access Driver (*.accdb)};DBQ=" + fileName, null, null);
                    }
                }
                // A database is recorded only after getConnection has returned without throwing.
                addToAllDefinedIfDistinct();
            } catch(SQLException e) {
                log.log(Level.SEVERE, "Connection to database " + dbConName + " (" + dbProductName + ") failed", e);
                // The exception is logged and rethrown, so OdbcConnectDialog can show the failure
                // and stay open.
                throw e;
            }
            // Disabling auto-commit and reading the product name are best effort. A failure is
            // ignored, leaving dbProductName at its previous value for the log line below.
            try {
                con.setAutoCommit(false);
                dbProductName = con.getMetaData().getDatabaseProductName().toUpperCase();
            } catch(Exception e) {}
            log.info("Connection to database " + dbConName + " (" + dbProductName + ") successful");
        }
    }

    public void setDataSetName(String dataSetName) {
        // The DSN becomes the name only when no name exists yet. The dialog calls setDbName right
        // after this anyway.
        if(dbName == null) {
            dbName = dataSetName;
        }
        this.dataSetName = dataSetName;
    }

    public File getFile() {
        if(fileName == null) {
            return null;
        }
        return new File(fileName);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * @return the SQL literal representation of the value
     */
    @Override
    public String getSQLString(Object value, int sqlType) {
        // A null value becomes the bare SQL null keyword, whatever the type.
        if(value == null) {
            return "null";
        }
        switch(sqlType) {

            case Types.VARCHAR:
            case Types.CHAR:
            case Types.LONGVARCHAR:
                return quoted(value.toString());

            case Types.BIGINT:
            case Types.DECIMAL:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.INTEGER:
            case Types.NUMERIC:
            case Types.REAL:
            case Types.SMALLINT:
            case Types.TINYINT:
                return value.toString();

            case Types.DATE:
                return "{d '" + value + "'}";

            case Types.TIMESTAMP:
                // Timestamp is tested before Date because Timestamp is a subclass of
                // java.util.Date. Other Date values are converted so the literal uses Timestamp's
                // text format. Any other object is emitted unquoted.
                if(value == null || (value instanceof Timestamp)) {
                    return "{ts '" + value + "'}";
                } else if(value instanceof Date) {
                    Timestamp ts = new Timestamp(((Date) value).getTime());
                    return "{ts '" + ts + "'}";
                } else {
                    return value.toString();
                }

            default:
                return quoted(value.toString());
        }
    }

    /**
     * Two ODBC databases are equal when their getName values match and their file names and user
     * names match by XString.isEqual. The DSN takes part only through the name.
     */
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof OdbcDataBase)) {
            return false;
        }
        OdbcDataBase odbcDB = (OdbcDataBase) o;
        if(!this.getName().equals(odbcDB.getName())) {
            return false;
        }
        if(XString.isEqual(getFileName(), odbcDB.getFileName(), true) && XString.isEqual(getUserName(), odbcDB.getUserName(), true)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return All distinct connected ODBC datasources (from File or DSN)
     */
    public static OdbcDataBase[] getAllDistinctOdbcDataBases() {
        // Copies the shared set into an array in the set's iteration order.
        OdbcDataBase[] dbs = new OdbcDataBase[allDefinedOdbcDataBases.size()];
        Iterator iter = allDefinedOdbcDataBases.iterator();
        int i = 0;
        while(iter.hasNext()) {
            dbs[i] = (OdbcDataBase) iter.next();
            i++;
        }
        return dbs;
    }

    /**
     * Connects to a fixed Excel file and prints its catalogs, then each schema's tables with their
     * primary keys and its procedures.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

            new JFrame();

            OdbcDataBase db = new OdbcDataBase(new File("C:/temp/Data_formular.xls"));

            db.connect();
            DatabaseMetaData dbMeta = db.getCurrentConnection().getMetaData();
            System.out.println("Database " + db.getName() + ": Catalog supported? " + dbMeta.supportsCatalogsInTableDefinitions());
            ResultSet rs = dbMeta.getCatalogs();
            System.out.println("Catalogs:");
            while(rs.next()) {
                System.out.println(rs.getString("TABLE_CAT"));
            }
            System.out.println("Database " + db.getName() + ": Schema supported? " + dbMeta.supportsSchemasInTableDefinitions());
            Schema[] schemas = db.getSchemas();
            System.out.println("Schemas:");
            for(int iSchema = 0; iSchema < schemas.length; iSchema++) {
                System.out.println("\n" + schemas[iSchema].getName());
                Table[] tables = schemas[iSchema].getTables();
                System.out.println("  Tables:");
                for(int iTable = 0; iTable < tables.length; iTable++) {
                    System.out.println("  " + tables[iTable].getName());
                    if(tables[iTable].getPrimaryKey() != null) {
                        System.out.println("    primary key is " + tables[iTable].getPrimaryKey().getName());
                    }
                }
                Procedure[] procs = schemas[iSchema].getProcedures();
                System.out.println("\n  Procedures:");
                for(int iProc = 0; iProc < procs.length; iProc++) {
                    System.out.println("  " + procs[iProc].getName());
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            log.throwing(OdbcDataBase.class.getName(), "OdbcConnectDialog", e);
        }
    } // main()

} // class OdbcDataBase
