package com.velbelix.database;

import com.velbelix.swing.JOptionDialog;
import com.velbelix.util.XString;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.security.AccessControlException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/** Abstract base class of a database abstraction model.
 *  It reads the basic meta data of an arbitrary database (schemas, tables,
 *  views and procedures) and provides helper methods for building SQL strings
 *  and for parsing SQL text.<BR>
 *  Subclasses (e.g. OraDataBase, OdbcDataBase and CustomDataBase) implement
 *  the connection handling and the database-specific conversion of values
 *  to SQL strings.
 *     
 * @see CustomDataBase
 * @see JDBCDriverDefinition
 */
public abstract class DataBase implements Comparable
{
  private static java.util.logging.Logger log = Logger.getLogger(DataBase.class.getName());
  
  /** Database name */
  protected String dbName = null;  
  /** Database connection name. If null, the connection name is derived from
   *  the database name by replacing substitution variables.
   */
  protected String dbConName = null;
  /** Individual description (tables, meaning, ...) */
  protected String shortDescription = null;
  /** A user name that can be used for the database connection.
   *  It may contain substitution variables. */
  protected String userName = null;
  /** The password that can be used for the database connection (optional) */ 
  protected String password = null;
  /** The actual connection to a database. */
  protected Connection con;
  /** Database Product name (i.e. Oracle) */
  protected String dbProductName = "unknown";

  protected Schema nullSchema = new Schema("", this);
  
  /** A list of table schemas */
  protected Schema[] schemas;
  /** A list of tables. */
  protected Table[] tables;
  
  /** Specifies if the schemas have already been loaded */
  private boolean bSchemaRequested = false;

  /** Specifies substitution variables that can be used for the database
   *  access as well as SQL statements */
  protected static Properties subVars;
  /** Specifies the mandatory prefix required before each key in the
   *  subVars properties object in order to identify substitution variables */
  protected static String subVarPrefix;
  /** Specifies the optional postfix that adds to the prefix + key in order to
   *  identify substitution variables in the subVars Properties object */
  protected static String subVarPostfix;

  /** A dummy frame is available so that Swing dialogs can be shown as "application modal". */
  protected static JFrame ownerFrame = new JFrame();
  
  /** Constructs a database object and loads the given JDBC driver.
   *  The connection will be set up by the DataBase.connect() method.
   */    
  public DataBase(String driver) throws ClassNotFoundException
  {
    log.fine("database driver: "+driver);
    loadDriver(driver);
  }

  public DataBase(String dbName, Connection con) throws SQLException {
  	this.con = con;
  	// A closed or null connection is rejected so that every later metadata call has a live
  	// connection. The user name is taken from the connection, not passed in.
  	if(con != null && !con.isClosed()) {
  		this.dbName=dbName;
  		userName = con.getMetaData().getUserName();
  	} else
  		throw new SQLException("Invalid connection when database object is created");
  }

  /** Constructs a database object with the given name, user name and password
   *  and loads the given JDBC driver.
   */    
  public DataBase(String driver, String dbName, String userName, String password) throws ClassNotFoundException
  {
    this.dbName=dbName;
    this.userName = userName;
    this.password = password;
    
    loadDriver(driver);
  }
  
  /** Loads the JDBC driver class.
   *  @throws ClassNotFoundException  The class of the JDBC driver is not found.
   */
  private void loadDriver(String driver) throws ClassNotFoundException {
    // A blank driver name fails fast with IllegalArgumentException instead of a
    // ClassNotFoundException from Class.forName.
    if (driver == null || driver.trim().equals(""))
      throw new IllegalArgumentException("The JDBC driver class must not be empty");
    try {
      Class.forName(driver);
    } catch (AccessControlException ex) {/* ignored if access is denied */ }
    catch (ClassNotFoundException ex) {
      log.severe("Error when loading JDBC driver "+driver);
      log.throwing(getClass().getName(), "loadDriver", ex);
      throw ex;
    }
  }
  
  /** Initializes the static substitution variables Properties object as well
   *  as postfix and prefix strings.
   *  @param substitVars    substitution variables Properties
   *  @param substitVarPrefix  prefix (e.g. the % sign) to identify substitution
   *         variables inside strings
   *  @param substitVarPostfix postfix (optional); e.g. another % sign in some cases
   *         pattern would be e.g. prefix + substitVarName + postfix or %Var%       
   */
  public static void setSubstitutionVariables(Properties substitVars,
    String substitVarPrefix, String substitVarPostfix)
  {
    subVars = substitVars;
    subVarPrefix = substitVarPrefix;
    subVarPostfix = substitVarPostfix;
  }
  
  /** Returns the prefix to be used in order to identify substitution variables.
   *  The prefix must be set statically by calling setSubstitutionVariables().
   */
  public static String getSubstVarPrefix()
  {
    return subVarPrefix;
  }

  /** Returns the postfix to be used in order to identify substitution variables.
   *  The postfix must be set together with prefix and
   *  Properties object by the method setSubstitutionVariables().
   */
  public static String getSubstVarPostfix()
  {
    return subVarPostfix;
  }
  
  /** Returns the substitution variables Properties object. 
   */
  public static Properties getSubstitutionVaraibles()
  {
    return subVars;
  }

  /** Establishes a connection to the database.
   */
  public abstract void connect() throws SQLException;

  /* Returns connection information. */
  public abstract String getConnectionInfo();

  /** Disconnects the active connection. */
  public void disconnect() throws SQLException
  {
    con.close();
  }

  /** Commits a transaction */
  public void commit() throws SQLException
  {
    con.commit();
  }

  /** Rollbacks a transaction */
  public void rollback() throws SQLException
  {
    con.rollback();
  }
  
  public void setUserName(String user) {
  	userName = user;
  }

  public String getPassword() {
		return password;
	}
	public void setPassword(String pw) {
		password = pw;
	}

	public String getName() {
    return dbName;
  }
  
  public String getConnectDbName() {
    // An explicit connection name overrides the substituted database name.
    if (dbConName==null)
      return XString.replSubstitutionVars(
        dbName, subVars, subVarPrefix, subVarPostfix);
    else
      return dbConName;
  }
  
  public void setDbName(String name)
  {
  	dbName = name;
  }

  public String getProductName() {
    return dbProductName;
  }
  
  public String getUserName() {
    return userName;
  }
  
  public String getConnectUserName()
  {
    String dbUserName = null;
    // The user the connection actually logged in as takes priority. Substituted configuration is
    // used only when not connected or when the driver reports no user.
    if (isConnected())
    {        
      try {
        dbUserName = con.getMetaData().getUserName();
      } catch (SQLException ex) {
        log.warning("the user name cannot be retrieved from the database connection object");
      }
      if (dbUserName != null)
        return dbUserName;
    }
    return XString.replSubstitutionVars(
      userName, subVars, subVarPrefix, subVarPostfix);
  }

  public boolean isConnected() {
    try {
      if (con != null && !con.isClosed())
        return true;
      else
        return false;
    } catch (SQLException ex) {
      log.throwing(getClass().getName(), "isConnected", ex);
      return false;
    }
  }
  
  public Connection getCurrentConnection()
	{
	  return con;
	}
  
  public int compareTo(Object o) {
    // Ordering follows toString(), so two distinct databases with the same text compare as equal.
    return this.toString().compareTo(o.toString());
  }

  /** Returns a string with quotes around and in it. 
   *  Single quotes in the string are doubled in order to
   *  maintain the single quote after the string has been
   *  passed to a database.  
   */
  public static String quoted(String toQuote)
  {
    StringBuilder newString = new StringBuilder();
    for (int i=0; i<toQuote.length(); i++) {
      // Each single quote is doubled. For example, O'Neil becomes ' 'O''Neil' ' with a blank on
      // each side, so the result can be joined straight into SQL. A null argument throws.
      if (toQuote.charAt(i) == '\'') newString.append('\'');
      newString.append(toQuote.charAt(i));
    }
    return " '" + newString.toString() + "' ";
	}
  
  public void setShortDescription(String shortDescription)
  {
  	this.shortDescription = shortDescription;
  }
  
  public String getShortDescription()
  {
    return shortDescription == null? "" : shortDescription;
  }
  
  /** Returns a boolean value that specifies if the Database supports schemas
   *  or if it could be assumed that there is only one dummy schema with a null
   *  name.
   *  The number of schemas could be subsequently determined by calling getSchemas(). 
   *  @see getSchemas()  
   */
  public boolean hasSchemas() throws SQLException
  {
    // With a single null-named schema the database reports no schema support. Any other count,
    // including zero schemas, counts as supporting schemas.
    this.loadSchemas();
    
    // A single schema with a null name stands for a database without
    // schema support.
    if (schemas.length == 1)
      return schemas[0].getName() != null;
    else
      return true;
  }
  /** Retrieves a list of all schemas in the database.
   *  The list is loaded on the first request.
   *  If the database does not support schemas a default schema wrapping a null
   *  string is constructed and returned.
   *  @return An array of available Schemas.
   */
  public Schema[] getSchemas() throws SQLException 
  {
    this.loadSchemas();
    return schemas;
  }
  
  /** Returns the schema with the specified name. If name is null the (unnamed)
   *  default schema is returned for a non-schema-DB.
   */
  public Schema getSchema(String name) throws SQLException
  {
    this.loadSchemas();
    
    // The null check covers schemas never being assigned. This cannot happen after loadSchemas()
    // returns normally.
    for (int i=0; schemas!=null && i<schemas.length; i++) {
      // A null-named schema matches only a null name. Comparing the other way round would throw a
      // NullPointerException on the dummy schema.
      if (schemas[i].getName()==null) {
        if (name==null)
          return schemas[i];
      }
      else if (schemas[i].getName().equals(name))
        return schemas[i];
    }
    return null;
  }
  
  /** Retrieves a sorted list of all tables of all schemas in the database.
   *
   *  @param sortByFullName   If true Tables will have their full name
   *    (i.e. schema.table) as the sort criteria, otherwise their simple names. 
   */
  public Table[] getTables(final boolean sortByFullName) throws SQLException {
    this.loadSchemas();
    
    // Entries that compare equal are dropped by the TreeSet. With sortByFullName false, two tables
    // of the same simple name in different schemas are ordered by their full names.
    TreeSet tabSet = new TreeSet(new Comparator(){
      public int compare(Object o1, Object o2)
      {
        if (sortByFullName)
          return ((Table)o1).getFullName().compareTo(
                 ((Table)o2).getFullName());
        int byName = ((Table)o1).getName().compareTo(((Table)o2).getName());
        return byName != 0 ? byName
          : ((Table)o1).getFullName().compareTo(((Table)o2).getFullName());
      }
    });
      
    for (int iSchema=0; iSchema<schemas.length; iSchema++)
    {
      Table[] tables = schemas[iSchema].getTables();
      for (int iTab=0; tables!=null && iTab<tables.length; iTab++)
        tabSet.add(tables[iTab]);
    }
    Table[] result = new Table[tabSet.size()];
    Iterator iter = tabSet.iterator();
    // Elements are copied in the TreeSet's iteration order, so the array comes out sorted by the
    // comparator chosen above.
    int i=0;
    while (iter.hasNext())
      result[i++] = (Table)iter.next();
    return result;
  }

  /** Retrieves a sorted list of all views in the database.
   *
   *  @param sortByFullName   If true views will have their full name
   *    (i.e. schema.table) as the sort criteria, otherwise their simple names. 
   */
  public View[] getViews(final boolean sortByFullName) throws SQLException {
    this.loadSchemas();
    
    // Views are deduplicated by name in the same way. Two views called ORDERS_V in different
    // schemas leave a single entry unless full names are compared.
    TreeSet viewSet = new TreeSet(new Comparator(){
      public int compare(Object o1, Object o2)
      {
        if (sortByFullName)
          return ((View)o1).getFullName().compareTo(
                 ((View)o2).getFullName());
        else
          return ((View)o1).getName().compareTo(
                 ((View)o2).getName());
      }
    });

    for (int iSchema=0; iSchema<schemas.length; iSchema++)
    {
      View[] views = schemas[iSchema].getViews();
      for (int iView=0; views!=null && iView<views.length; iView++)
        viewSet.add(views[iView]);
    }
    View[] result = new View[viewSet.size()];
    Iterator iter = viewSet.iterator();
    int i=0;
    while (iter.hasNext())
      result[i++] = (View)iter.next();
    return result;
  }
  
  /** Retrieves a sorted list of all procedures in the database.
   *
   *  @param sortByFullName   If true procedures will have their full name
   *    (i.e. schema.table) as the sort criteria, otherwise their simple names.
   */
  public Procedure[] getProcedures(final boolean sortByFullName) throws SQLException {
    this.loadSchemas();
    
    // Procedures that compare equal by the chosen name are merged in the same way, so overloaded
    // or same-named procedures appear once.
    TreeSet procSet = new TreeSet(new Comparator(){
      public int compare(Object o1, Object o2)
      {
        if (sortByFullName)
          return ((Procedure)o1).getFullName().compareTo(
                 ((Procedure)o2).getFullName());
        else
          return ((Procedure)o1).getName().compareTo(
                 ((Procedure)o2).getName());
      }
    });

    for (int iSchema=0; iSchema<schemas.length; iSchema++)
    {
      Procedure[] procedures = schemas[iSchema].getProcedures();
      for (int iProc=0; procedures!=null && iProc<procedures.length; iProc++)
        procSet.add(procedures[iProc]);
    }
    Procedure[] result = new Procedure[procSet.size()];
    Iterator iter = procSet.iterator();
    int i=0;
    while (iter.hasNext())
      result[i++] = (Procedure)iter.next();
    return result;
  }

  /** Loads the array of schemas once.
   *  If the connected database does not support schemas a wrapping dummy with
   *  a null string name is constructed. 
   */
  private void loadSchemas() throws SQLException
  { 
    // Schemas are read at most once per object. Schemas added later are not seen, because nothing
    // resets the flag.
    if (bSchemaRequested) return;

    // This requires an open connection; con is dereferenced before any check. Every schema, table,
    // view and procedure accessor depends on it.
    if (!con.getMetaData().supportsSchemasInTableDefinitions())
    {
      // A single schema named null marks a database without schema support. hasSchemas() and
      // getSchema(null) both rely on this exact shape.
      schemas = new Schema[] {new Schema(null, this)};
      bSchemaRequested = true;
      return;
    }
    
    Vector schemaVector = new Vector();
    
    ResultSet rs = con.getMetaData().getSchemas();
    while (rs.next())
    {
      Schema schema = new Schema(rs.getString(1), this);
      schemaVector.addElement(schema);
    }
    // The result set is closed only on success. If rs.next() or getString throws, the exception
    // propagates and bSchemaRequested stays false, so the next call retries the load.
    rs.close();
    
    schemas = new Schema[schemaVector.size()];
    for (int i=0; i<schemaVector.size(); i++)
      schemas[i] = (Schema)schemaVector.elementAt(i);
    
    // The flag is set only after the array is complete, so a failed load does not leave a partial
    // cache marked as loaded.
    bSchemaRequested = true;
  }
  
  /** Returns the corresponding java.sql.Types value for a simple built-in datatype.
   *  This method maps java.sql.Types names (e.g. BLOB) to the int constant 
   *  values in the java.sql.Types class.<BR>
   *  This method should be overriden by subclasses that support datatypes other
   *  than the standard java.sql.Types data types.
   *  @param typeName java.sql.Types type name of a column (name of an int constant
   *    in the java.sql.Types class) - maybe <code>Column.DATA_TYPE_NAME</code>
   *  @return Equivalent standard java.sql.Types value. If no basic data type could
   *    be assigned this is <code>java.sql.Types.OTHER</code>.
   */
  public int getDataType(String typeName) {
    if (typeName.equals("ARRAY"              )) return java.sql.Types.ARRAY;
    else if (typeName.equals("BIGINT"           )) return java.sql.Types.BIGINT;
    else if (typeName.equals("BINARY"           )) return java.sql.Types.BINARY;
    else if (typeName.equals("BIT"              )) return java.sql.Types.BIT;
    else if (typeName.equals("BLOB"             )) return java.sql.Types.BLOB;
    else if (typeName.equals("BOOLEAN"          )) return java.sql.Types.BOOLEAN;
    else if (typeName.equals("CHAR"             )) return java.sql.Types.CHAR;
    else if (typeName.equals("CLOB"             )) return java.sql.Types.CLOB;
    else if (typeName.equals("NCLOB"            )) return java.sql.Types.CLOB;
    else if (typeName.equals("DATALINK"         )) return java.sql.Types.DATALINK;
    else if (typeName.equals("DATE"             )) return java.sql.Types.DATE;
    else if (typeName.equals("DECIMAL"          )) return java.sql.Types.DECIMAL;
    else if (typeName.equals("DISTINCT"         )) return java.sql.Types.DISTINCT;
    else if (typeName.equals("DOUBLE"           )) return java.sql.Types.DOUBLE;
    else if (typeName.equals("FLOAT"            )) return java.sql.Types.FLOAT;
    else if (typeName.equals("INTEGER"          )) return java.sql.Types.INTEGER;
    else if (typeName.equals("JAVA_OBJECT"      )) return java.sql.Types.JAVA_OBJECT;
    else if (typeName.equals("LONGVARBINARY"    )) return java.sql.Types.LONGVARBINARY;
    else if (typeName.equals("LONGVARCHAR"      )) return java.sql.Types.LONGVARCHAR;
    else if (typeName.equals("NULL"             )) return java.sql.Types.NULL;
    else if (typeName.equals("NUMERIC"          )) return java.sql.Types.NUMERIC;
    else if (typeName.equals("OTHER"            )) return java.sql.Types.OTHER;
    else if (typeName.equals("REAL"             )) return java.sql.Types.REAL;
    else if (typeName.equals("REF"              )) return java.sql.Types.REF;
    else if (typeName.equals("SMALLINT"         )) return java.sql.Types.SMALLINT;
    else if (typeName.equals("STRUCT"           )) return java.sql.Types.STRUCT;
    else if (typeName.equals("TIME"             )) return java.sql.Types.TIME;
    else if (typeName.equals("TIMESTAMP"        )) return java.sql.Types.TIMESTAMP;
    else if (typeName.equals("TINYINT"          )) return java.sql.Types.TINYINT;
    else if (typeName.equals("VARBINARY"        )) return java.sql.Types.VARBINARY;
    else if (typeName.equals("VARCHAR"          )) return java.sql.Types.VARCHAR;
    else return java.sql.Types.OTHER;
  }

  /** Returns the Java class an sqlType column should be mapped to.
   *  Types without a specific mapping are mapped to String.
   *  @param sqlType The sql type as defined in java.sql.Types in integer encoding
   */
  public Class getClass(int sqlType) throws ClassNotFoundException
  {
    switch (sqlType) {
      case Types.BIGINT: return Class.forName("java.lang.Long");
      case Types.BINARY: return byte[].class;
      case Types.BIT: return Class.forName("java.lang.Boolean");
      case Types.DATE: return Class.forName("java.sql.Date");
      case Types.DECIMAL:
      case Types.NUMERIC: return Class.forName("java.math.BigDecimal");
      case Types.DOUBLE:
      case Types.FLOAT: return Class.forName("java.lang.Double");
      case Types.INTEGER:
      case Types.SMALLINT:
      case Types.TINYINT: return Class.forName("java.lang.Integer");
      case Types.LONGVARBINARY:
      case Types.VARBINARY: return byte[].class;
      case Types.REAL: return Class.forName("java.lang.Float");
      case Types.TIME: return Class.forName("java.sql.Time");
      case Types.TIMESTAMP: return Class.forName("java.sql.Timestamp");
      default: return Class.forName("java.lang.String");
    }
  }
  
  /** Converts a variable containing an Object to a string value that can be
   *  used in an SQL statement. This differs from the toString() method because
   *  date values may have to be transformed e.g. for the Oracle databases.
   *  This method should be reimplemented for database-specific handling
   *  of objects (e.g. date objects).
   *  @param value The value that should be returned as a string as it can be
   *    used in an SQL statement.
   *  @param sqlType The sql type as defined in java.sql.Types in integer encoding 									
   */
  public abstract String getSQLString(Object value, int sqlType);
  
  /** Sets the trace file for the database connection.
   *  By default, no trace file is generated.
   *  @param file  file name of the trace file
   */
  public static void setLogTraceFile(String file) throws FileNotFoundException
  {
    // The writer is buffered and never flushed here, so trace output may stay in memory until the
    // stream is flushed or closed.
    DriverManager.setLogWriter(
      new PrintWriter(new BufferedOutputStream(new FileOutputStream(new File(file)))));
  }

  /** Builds string that contains all data in vector separated by the
      overgiven string.
  */  
  public static String getListedElements(Vector elements, String separation) {
    return XString.getListedElements(elements, separation);
  }
      
  /** Builds string that contains all data in array separated by the
      overgiven string.
   */  
  public static String getListedElements(String[] elements, String separation) {
    return XString.getListedElements(elements, separation);
  }
      
  /** Returns a component of a string that is composed of separated
   *  components as an int.
   *  @param inString  Input string containing the components
   *  @param separation String used for separating components inside inString
   *  @param at  number of the desired component
   */
  public static int getIntComponentAt(String inString, String separation, int at) {
    return XString.getIntComponentAt(inString, separation, at);
  }
  
  /** Builds string containing the String array's elements inside single quotes
   *  for the use in an SQLstatement. */  
  public static String getInString(String[] values)
  {
    Vector objectStrings = new Vector();
    for (int i=0; i<values.length; i++)
      objectStrings.addElement("'"+values[i].replace("'", "''")+"'");
    return getListedElements(objectStrings, ", ");
  }  

  /** Generates a comma separated list of SQL value strings of the current row
   *  of a ResultSet, e.g. for the insert of the data into another table.
   *  @param rs  ResultSet to access. The current row is the row to be converted.
   */
  public String getInsertString(ResultSet rs) throws SQLException 
  {
    Vector values = new Vector();
    try
    {
      ResultSetMetaData rsMetaData = rs.getMetaData();
      // JDBC columns are 1-based, so the loop runs from 1 to the column count inclusive.
      for (int i=1; i<=rsMetaData.getColumnCount(); i++) {
        // The SQL text for each value depends on the subclass's getSQLString. The generic
        // getObject result is passed along with the column's java.sql.Types code.
        values.addElement(getSQLString(rs.getObject(i), rsMetaData.getColumnType(i)));  
      }
    } catch (SQLException ex) {
      log.throwing(DataBase.class.getName(), "getInsertString", ex);
      throw ex;
    }    
    return getListedElements(values, ", ");
  }
  
  /** Generates string containing column value assignments for update statement for
   *  a row of data corresponding to the row selected by getWhereClause().
   */
  public String getUpdateString(String[] columnNames, Vector values, int[] sqlTypes) {
    Vector objectStrings = new Vector();
    // The loop is driven by values.size(), so columnNames and sqlTypes must be at least as long as
    // values and in the same order.
    for (int i=0; i<values.size(); i++) {
      String assignment = columnNames[i] + " = "
        + getSQLString(values.elementAt(i), sqlTypes[i]);
      objectStrings.addElement(assignment);
    }
  return getListedElements(objectStrings, ", ");
  }
  
  /** Generates a where clause with equality conditions between primary key
   *  columns and the key values of the currently active rows.
   *  @param keyColumnNames string array of primary key column names
   *  @param values object array with non-null key objects of the row. The sequence
   *    should match the column names.
   */
  public String getWhereClause(String[] keyColumnNames, Object[] values, int[] sqlTypes)
  {
		StringBuilder buf = new StringBuilder(" WHERE ");
		// The length of values decides the number of conditions. Empty values leave a bare " WHERE
		// " that is not valid SQL.
		for (int i=0; i<values.length; i++)
		{
      if(i>0) buf.append(" AND ");
			buf.append(keyColumnNames[i]+" = "
        +getSQLString(values[i], sqlTypes[i]));
		}
		return buf.toString();
  }
		
  /** Provides functions to create new or reuse existing DataBase objects from
   *  a database list selection dialog. The dialog adds the option to create
   *  a new ORACLE, ODBC or custom DataBase object to the other elements.
   *  @param includeCurrentDBs specifies if the list of existing databases should be
   *    shown in the selection dialog. If false, the method is simply used to create
   *    a new database object.
   *  @return A new DataBase object (not identical with any of the existing DataBase objects).
   *    <code>null</code> may also be returned if no selection was returned by the user.
   */
  public static DataBase createDataBaseObject(boolean includeCurrentDBs)
    throws SQLException, ClassNotFoundException, Exception
  {
    String newOdbc = "ODBC Data Source";
    String newOracle = "ORACLE Database";
    JDBCDriverDefinition[] custDriverDefs =
      CustomDataBase.getJDBCDriverDefinitions(); 
    Object[] selectableDBs = null;
    int iDB=0;
    
    if (includeCurrentDBs)
    {    
      OraDataBase[] oraDBs = OraDataBase.getAllDistinctOraDataBases();
      OdbcDataBase[] odbcDBs = OdbcDataBase.getAllDistinctOdbcDataBases();
      CustomDataBase[] customDBs = CustomDataBase.getAllDistinctCustomDataBases();
      // The array size must match the fill order below exactly: existing databases, then the two
      // new-type strings, then the driver definitions. Otherwise the last slots are null or an
      // index overflows.
      selectableDBs = new Object[2+custDriverDefs.length+oraDBs.length
        +odbcDBs.length+customDBs.length];
      for (int i=0; i<oraDBs.length; i++)
        selectableDBs[iDB++] = new DataBaseListRenderer(oraDBs[i]);
      for (int i=0; i<odbcDBs.length; i++)
        selectableDBs[iDB++] = new DataBaseListRenderer(odbcDBs[i]);
      for (int i=0; i<customDBs.length; i++)
        selectableDBs[iDB++] = new DataBaseListRenderer(customDBs[i]);
    }
    else
      selectableDBs = new Object[2+custDriverDefs.length];
      
    selectableDBs[iDB++] = newOracle;
    selectableDBs[iDB++] = newOdbc;
    for (int i=0; i<custDriverDefs.length; i++)
      selectableDBs[iDB++] = custDriverDefs[i];
    
    Object selection = JOptionPane.showInputDialog(
     ownerFrame, "What type of database do you choose?",
     "Database?", JOptionPane.QUESTION_MESSAGE, null,
     selectableDBs, selectableDBs[0]);
    
    // construct new DataBase object
    if (selection == null)
      return null;
    // The instanceof check must come before the string comparisons. Whatever is neither a driver
    // definition nor one of the two strings is assumed to be a DataBaseListRenderer.
    if (selection instanceof JDBCDriverDefinition)
      return new CustomDataBase((JDBCDriverDefinition)selection);
    else if (selection.equals(newOdbc))
      return new OdbcDataBase();
    else if (selection.equals(newOracle))
      return new OraDataBase();
    // reuse existing DataBase object
    else if (((DataBaseListRenderer)selection).db instanceof OraDataBase)
    {
      OraDataBase oraDB = (OraDataBase)((DataBaseListRenderer)selection).db;
      // Oracle entries are rebuilt either from URL and name or from the TNS name, depending on
      // which one was stored.
      if (oraDB.getTnsname() == null)
        return new OraDataBase(oraDB.getDbURL(), oraDB.getName(),
          oraDB.getUserName(), oraDB.getPassword());
      else
        return new OraDataBase(oraDB.getTnsname(),
          oraDB.getUserName(), oraDB.getPassword());
    }
    else if (((DataBaseListRenderer)selection).db instanceof OdbcDataBase)
    {
      OdbcDataBase odbcDB = (OdbcDataBase)
        (((DataBaseListRenderer)selection).db);
      if (odbcDB.getFile() == null)
        return new OdbcDataBase( odbcDB.getName(), odbcDB.getName(),
          odbcDB.getUserName(), odbcDB.getPassword());
      else
        return new OdbcDataBase(odbcDB.getFile(), odbcDB.getUserName(),
          odbcDB.getPassword());
    }
    else if (((DataBaseListRenderer)selection).db instanceof CustomDataBase)
    {
      CustomDataBase custDB = (CustomDataBase)
        (((DataBaseListRenderer)selection).db);
      return new CustomDataBase(custDB.driverDef, custDB.dbURL,
        custDB.userName, custDB.password, custDB.connectAttributes);
    }
    else
      return null;
  }
  
  /** Parses an SQL text and returns the SQL statements that were entered.
   *  @param fullText  The full text in which an SQL statement is included
   *  @param keywords  String array with all words that are permitted to
   *    begin an SQL statement  
   *  @param singleStatement  restricts the text to be a single statement
   *    (e.g. for parsing refine where clauses)
   *  @param cursor The cursor position. If it is not negative only the
   *    statement at the cursor position is returned, otherwise all statements.
   */
  public static String[] parseStatements(String fullText, String[] keywords,
    Connection con, boolean singleStatement, int cursor)
    throws SQLException
  {
    // iterate over chars. Nothing but blanks and tabs until first
    //    2 newline chars - never statement part
    //  End of statement upon
    //    2-newline char transition or end of string is reached.
    //  Commenting is possible: C-Style (/*...*/) and C++/Oracle-Style (//... or --...)
    if (cursor >= 0 && cursor > fullText.length())
      throw new SQLException("The cursor position is not located inside the SQL text");
    
    Vector<String> statements = new Vector();
    StringBuilder statement = new StringBuilder();
    StringBuilder lastBlanks = new StringBuilder();
    boolean bInDoubleDashComment=false, bInSlashStarComment=false;
    boolean bActiveStatementRetained = false;
    
    // scan through string
    for (int i=0; i<fullText.length(); i++)
    {
      char c = fullText.charAt(i);
      boolean hasNext = i+1 < fullText.length();
      // two-dash (--) comments: continue search of newline
      if (bInDoubleDashComment)
      { if (c == '\n') { bInDoubleDashComment = false; statement.append(c); } }
      // slash star comments: continue search of closing */
      else if (bInSlashStarComment)
        { if (c == '*' && hasNext && fullText.charAt(i+1) == '/') {
          i++; bInSlashStarComment = false;}
        }
      else
      {
        // last character of the current statement
        char prevChar = statement.length()==0?' ':statement.charAt(statement.length()-1);
        // Both "--" and "//" start a line comment that runs to the next newline. That newline is
        // kept in the statement, so a blank line after the comment still ends the statement.
        if (hasNext && ((c == '-' && fullText.charAt(i+1) == '-')
          || (c == '/' && fullText.charAt(i+1) == '/')))
          { bInDoubleDashComment = true; i++; }
        else if (c =='/' && hasNext && fullText.charAt(i+1) == '*')
         { bInSlashStarComment = true; i++; }
        // detect end of statement (newline newline as first one again)
        else if (c == '\n') {
          // Two newlines with only blanks or comments between them end a statement. Example:
          // "SELECT 1\n\nSELECT 2" gives two statements, while "SELECT 1\nFROM t" stays one.
          if (prevChar == '\n')  {
            if (! statement.toString().trim().equals("")) {
              statements.add(statement.toString().trim());
              // break if a statement has been constructed to the desired cursor position
              if (cursor >= 0 && cursor <= i) {
                bActiveStatementRetained = true;
                break;
              }
            }
            // or throw an exception if a cursor position has been specified but
            // no statement has been parsed yet
            else if (cursor >= 0 && cursor <= i) {
              throw new SQLException("No active SQL statement"
                +" can be determined from the current cursor position");
            }
            statement = new StringBuilder();
            lastBlanks = new StringBuilder();
          }
          else statement.append(c);
        }
        else if (c != ' ' && c != '\r' && c != '\t') {
          // Blanks held since the last visible character are written back only when more text
          // follows. This keeps inner spacing but never leaves trailing blanks.
          statement.append(lastBlanks.toString()+c);
          lastBlanks = new StringBuilder();
        }
        else lastBlanks.append(c);
      }
    }
    // retain last statement at end of input text
    if (! statement.toString().trim().equals("")
      && ! bActiveStatementRetained)
      statements.add(statement.toString().trim());
    
    if (statements.size() == 0)
      throw new SQLException("No SQL statement defined");
    
    // return only the statement at the cursor position
    if (cursor >= 0) {
      // In cursor mode only the statement at the cursor is checked and returned. The
      // singleStatement flag is not applied there.
      checkStatement(statements.lastElement(), keywords, con);
      return new String[] {statements.lastElement()};
    }
    else {
      String[] stmtArry = new String[statements.size()];
      for (int i=0; i<statements.size(); i++) {
        // In singleStatement mode a second statement fails, but only after the first one has
        // already been checked. The message names keywords[0] when keywords are given.
        if (i>0 && singleStatement)
          throw new SQLException("A single "
            +(keywords.length==0?""
                :keywords[0]+" ")+"statement must be entered");
        stmtArry[i] = statements.elementAt(i);
        
        // check if the statement begins with an allowed keyword
        checkStatement(stmtArry[i], keywords, con);
      }
      return stmtArry;
    }
  }
  
  /** Checks if the current SQL statement starts with one of the allowed keywords
   *  and can be prepared by the database connection.
   *  If the current database connection is null only the first keyword
   *  is checked. This may be useful to check statements before the DataBase object
   *  has been connected to the database. 
   */ 
  public static void checkStatement(String statement, String[] keywords,
    Connection con) throws SQLException
  {    
    Vector keywordVector = new Vector();
    for (int i=0; keywords!=null && i<keywords.length; i++)
      keywordVector.add(keywords[i].toUpperCase());
    
    // A null connection skips the prepare step. A closed connection is rejected before any keyword
    // check.
    if (con!=null && con.isClosed())
      throw new SQLException("The database connection is not established");
    
    statement = statement.trim();
    StringBuilder firstWord = new StringBuilder();
    for (int i=0; i<statement.length(); i++) {
      char c = statement.charAt(i);
      // The first word ends at the first whitespace, so "SELECT*FROM t" yields the whole token
      // "SELECT*FROM" and fails the keyword test.
      if (c == ' ' || c == '\t' || c == '\r' || c == '\n') break; 
      firstWord.append(c);
    }
    // if SQL keywords were given check if the statement begins with one of these
    try
    {
      // The comparison ignores case, because both the keywords and the first word are upper-cased.
      // With an empty or null keyword list, any first word passes.
      if (keywordVector.size() > 0
        && ! keywordVector.contains(firstWord.toString().toUpperCase()))
        throw new SQLException(firstWord
          +" is not a valid SQL key word or is not allowed in this context");
      // try to prepare SQL statement to see if it is valid
      if (con!=null)
        con.prepareStatement(statement).close();
    } catch (SQLException e) {
      // The SQL state and vendor code are carried over, so callers can still inspect the original
      // error after the message is wrapped.
      throw new SQLException("Error in SQL statement:\n"+e.getMessage(),
        e.getSQLState(), e.getErrorCode()); 
    }
  }
  
  /** Defines the JFrame instance that will be declared "owner" for
   *  all modal windows. As a default a "dummy" JFrame object is used
   *  only to generate "modality" for Swing dialogs.
   *  @param owner The JFrame instance that will be assigned to all modal
   *    windows from this package.
   */
  public static void setOwnerFrame(JFrame owner)
  {
    ownerFrame = owner;
  }

  /** Test method which lets the user select databases and connects to them
   *  until the selection dialog is cancelled.
   */
  public static void main(String[] args)
  {  
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      CustomDataBase.addJDBCDriverDefinition("MySQL", "com.mysql.jdbc.Driver",
        "jdbc:mysql://localhost:3306/mysql");
      
      DataBase db=null;
      
      // Select and connect databases until no selection is made
      do {
        // The loop ends when the dialog is cancelled. A failed connect only shows the error and
        // offers the dialog again.
        db = DataBase.createDataBaseObject(true);
        if (db != null)
        {
          try {
            db.connect();
          } catch (SQLException ex) {
            JOptionDialog.showException("Connect Error", ex);
            log.throwing(DataBase.class.getName(), "main", ex);
          }
        }
      } while (db != null);
    } catch (Exception e) {
      log.throwing(DataBase.class.getName(), "main", e);}
    
    System.exit(0);
  }
}
