/*
 * Describes a stored procedure or function of a schema and loads its arguments from JDBC
 * procedure-column metadata the first time they are needed. Each accessor that needs arguments
 * calls loadArguments, which runs once per object and splits the rows into one return argument and
 * a parameter list. On Oracle, rows may carry an OVERLOAD number: an object created without an
 * overload index becomes overload 1 and adds a new Procedure to its schema for every higher
 * overload. Each of those objects keeps only the rows of its own overload. Text and compare
 * strings append the overload number from 2 on, so overloads of one name stay distinct.
 */
package com.velbelix.database;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.jdbc.OracleResultSet;
import oracle.jdbc.OracleTypes;

/**
 * represents a stored procedure or function
 */
public class Procedure implements Comparable {
	private static Logger log = Logger.getLogger(Procedure.class.getName());
	
	protected DataBase db;
	protected String name;
	protected String catalog;
	protected Schema schema;
	/**
	 * A DatabaseMetaData procedure type; 0 is procedureResultUnknown, which makes isFunction load
	 * the arguments.
	 */
	protected short procType = 0;
	/**
	 * Null until loadArguments fills it.
	 */
	protected Argument arguments[];
	/**
	 * Set from a return or result-set row; stays null when there is none.
	 */
	protected Argument returnArg;
	protected boolean bArgumentsLoaded = false;
	/**
	 * Becomes 1 once overloads are found for an object created with -1; objects created for
	 * further overloads carry 2 and up.
	 */
	protected int overloadIndex = -1; // -1 => use of the OVERLOAD column was not (yet) checked
	
	public Procedure(String name, String catalog, Schema owner, short procType, int overloadIndex) throws SQLException {
		this.name      = name;
		this.catalog   = catalog;
		this.schema    = owner;
		this.procType  = procType;
		this.overloadIndex = overloadIndex;
		db = owner.getDataBase();
	}
	
	/**
	 * Leaves catalog null, the type unknown and overloads unchecked.
	 */
	public Procedure(String name, Schema owner) {
		this.name = name;
		this.schema = owner;
		db = owner.getDataBase();
	}
	
	public DataBase getDataBase() {
		return db;
	}
	
	public String getName() {
		// Prefixes the catalog only for an OraDataBase, e.g. catalog PKG and name P give PKG.P.
		return (catalog == null || !(db instanceof OraDataBase) ? name : (catalog+"."+name));
	}
	
	@Override
	public int compareTo(Object o) {
		// Compares text forms so procedures can be ordered against data collections and other
		// objects, e.g. overload 2 of HR.P compares as HR.P(2).
		String oCompareString;
		if (o instanceof DataCollection)
			oCompareString = ((DataCollection)o).getFullName();
		else if (o instanceof Procedure)
			oCompareString = ((Procedure)o).getCompareString();
		else
			oCompareString = o.toString();
		return getCompareString().compareTo(oCompareString);
	}
	
	/**
	 * returns Oracle's procedure declaration, i.e.
	 * proc_name (argname datatype, argname datatype, ...) returns datatype
	 * with a trailing "returns" clause only for a function.
	 */
	public String getDeclaration() throws SQLException {
		loadArguments();
		// Parentheses appear only when there are arguments, e.g. HR.P(A NUMBER, B VARCHAR2)
		// returns NUMBER.
		StringBuilder argList = new StringBuilder(arguments.length == 0 ? "" : "(");
		for (int i = 0;  i < arguments.length;  i++) {
			argList.append(i == 0 ? "" : ", ");
			argList.append(arguments[i].getName() + " " + arguments[i].getDataTypeName());
		}
		argList.append(arguments.length == 0 ? "" : ")");
		return getFullName() + argList.toString() + (returnArg == null ? "" : " returns " + returnArg.getDataTypeName());
	}
	
	/**
	 * returns the qualified name, i.e. schema.(catalog.)procedure
	 */
	public String getFullName() {
		if (schema == null || schema.getName() == null || schema.getName().equals(""))
			return getName();
		else
			return (schema.getName() + "." + getName());
	}
	
	/** return the procedure name with double quotes */
	public String getQuotedName() {
		return '"' + name + '"';
	}
	
	public Schema getSchema() {
		return this.schema;
	}
	
	public boolean isArgumentsLoaded() {
		return bArgumentsLoaded;
	}
	
	/**
	 * returns true if this procedure is a function, i.e has a return value
	 */
	public boolean isFunction() throws SQLException {
		// A known type answers from metadata without loading; only an unknown type loads and
		// checks for a return argument.
		if (procType == DatabaseMetaData.procedureResultUnknown) // UNKNOWN: compute from returnArg object
			loadArguments();
		else
			return procType == DatabaseMetaData.procedureReturnsResult;
		return returnArg != null;
	}
	
	public String getCompareString() {
		// Overload 1 and unchecked (-1) get no suffix, so the first overload sorts under the plain
		// name.
		return getFullName() + (overloadIndex < 2 ? "" : "(" + overloadIndex + ")");
	}
	
	public Argument getReturnArgument() throws SQLException {
		loadArguments();
		return returnArg;
	}
	
	public boolean isReturnColumnResultSet() throws SQLException {
		loadArguments();
		return returnArg!=null && returnArg.getType() == 50;
	}
	
	public Argument[] getArguments() throws SQLException {
		loadArguments();
		return arguments;
	}
	
	/**
	 * The return argument comes first if its type is listed, then parameters grouped in the order
	 * of types, e.g. {30, 10} gives OUT then IN ones; a type listed twice adds its parameters
	 * twice.
	 */
	public Argument[] getArguments(int types[]) throws SQLException {
		loadArguments();
		Vector result = new Vector();
		if (returnArg != null) {
			for (int i = 0;  i < types.length;  i++) {
				if (returnArg.getType() == types[i]) {
					result.add(returnArg);
					break;
				}
			}
		}
		for (int iTypes = 0;  iTypes < types.length;  iTypes++)
			for (int iArg = 0;  arguments != null && (iArg < arguments.length);  iArg++)
				if (types[iTypes] == arguments[iArg].getType())
					result.add(arguments[iArg]);
		Argument returnedArgs[] = new Argument[result.size()];
		for (int i = 0;  i < returnedArgs.length;  i++)
			returnedArgs[i] = (Argument)result.elementAt(i);
		return returnedArgs;
	}
	
	public String[] getArgumentNames() throws SQLException {
		loadArguments();
		String argNames[] = new String[arguments.length];
		for (int i = 0;  i < arguments.length;  i++)
			argNames[i] = arguments[i].getColumn().getName();
		return argNames;
	}
	
	@Override
	public String toString() {
		return getName() + (overloadIndex < 2 ? "" : "(" + overloadIndex + ")");
	}
	
	public void loadArguments() throws SQLException {
		// Later calls return at once, so results of the first load are kept even if the metadata
		// changes.
		if (bArgumentsLoaded) return;
		Vector argVector = new Vector();
		DatabaseMetaData dbMetaData = db.getCurrentConnection().getMetaData();
		// Returns rows of every overload of this name together; schema must not be null here.
		ResultSet rs = dbMetaData.getProcedureColumns(catalog, schema.getName(), name, null);
		int highestOverloadIndex = 0;
		while (rs.next()) {
			String colName     = rs.getString("COLUMN_NAME");
			int colType        = rs.getShort("COLUMN_TYPE");
			int dataType       = rs.getShort("DATA_TYPE");
			String typeName    = rs.getString("TYPE_NAME");
			int decimalDigits  = rs.getShort("SCALE");
			int colSize        = rs.getInt("PRECISION");
			boolean isNullable = rs.getInt("NULLABLE") == DatabaseMetaData.procedureNullable;
			String overload    = null;
			// Only an Oracle result set is asked for OVERLOAD; a null value means the name is not
			// overloaded.
			if (rs instanceof OracleResultSet) {
				overload = rs.getString("OVERLOAD");
				if (overload != null) {
					if (overloadIndex == -1)
						overloadIndex = 1;
					int iOverload = Integer.parseInt(overload);
					if (highestOverloadIndex < iOverload)
						highestOverloadIndex = iOverload;
					// Rows of other overloads are skipped but still raise the highest index, e.g.
					// overloads 1 to 3 give 3.
					if (iOverload != overloadIndex)
						continue;
				}
			}
			// Vendor types are mapped by type name through the database, e.g. OraDataBase maps REF
			// CURSOR to the cursor type.
			if (dataType==OracleTypes.OTHER) dataType = db.getDataType(typeName);
			Column col = new Column(colName, null, dataType, typeName, null, colSize, decimalDigits, isNullable);
			// argument types: 40 = return value, 50 = result set, 10/20/30 = parameters, 0 = unknown
			if (colType == DatabaseMetaData.procedureColumnReturn)
				returnArg = new Argument(col, 40);
			else if (colType == DatabaseMetaData.procedureColumnResult)
				returnArg = new Argument(col, 50);
			else {
				int argType;
				if      (colType == DatabaseMetaData.procedureColumnIn )    argType = 10;
				else if (colType == DatabaseMetaData.procedureColumnInOut)  argType = 20;
				else if (colType == DatabaseMetaData.procedureColumnOut)    argType = 30;
				else                                                        argType = 0;
				argVector.addElement(new Argument(col, argType));
			}
		}
		rs.close();
		arguments = new Argument[argVector.size()];
		for (int i = 0;  i < argVector.size();  i++)
			arguments[i]= (Argument)argVector.elementAt(i);
		bArgumentsLoaded = true;
		
		// Only the overload-1 object creates siblings, e.g. a highest index of 3 adds overloads 2
		// and 3; their index is never 1, so they create none.
		if (overloadIndex == 1) {
			Procedure overloadingProcs[] = new Procedure[highestOverloadIndex-1];
			for (int i = 2;  i <= highestOverloadIndex;  i++)
				overloadingProcs[i-2] = new Procedure(name, catalog, schema, procType, i);
			schema.addProcedures(overloadingProcs);
		}
	}
	
	/**
	 * Demo: lists the HR procedures, then lists them again after loading, once the overloads have
	 * been added to the schema.
	 */
	public static void main(String args[]) {
		try {
			OraDataBase db = new OraDataBase("devDB", "hr", "hr");
			db.connect();
			DatabaseMetaData dbMeta = db.getCurrentConnection().getMetaData();
			System.out.println("Database " + db.getName() + ": Catalog supported? " + dbMeta.supportsCatalogsInTableDefinitions());
			Schema schemas[] = db.getSchemas();
			System.out.println("Schemas:");
			for (int iSchema = 0;  iSchema < schemas.length;  iSchema++) {
				if (schemas[iSchema].getName().equals("HR")) {
					Schema hrSchema = schemas[iSchema];
					Procedure proc[] = schemas[iSchema].getProcedures();
					System.out.println("  Procedures:");
					// loading the arguments adds overloaded procedures to the schema,
					// so the procedures are fetched again afterwards
					for (int iProc = 0;  iProc < proc.length;  iProc++)
						proc[iProc].loadArguments();
					proc = hrSchema.getProcedures();
					System.out.println("  Procedures (including overloaded ones):");
					for (int iProc = 0;  iProc < proc.length;  iProc++)
						System.out.println(proc[iProc]);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			log.throwing(Procedure.class.getName(), "main", e);
		}
	}
}
