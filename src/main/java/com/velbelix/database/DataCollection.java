/*
 * Models a named database object inside a schema. It builds plain and double-quoted names, adding
 * the schema prefix when the schema has a name, and orders objects by that full name. On first
 * request it loads the column list from JDBC metadata and caches it. getColumns, getColumn and
 * getColumnNames all go through loadColumns, so only the first of them queries the database. The
 * constructor calls schema.getDataBase(), so a schema must be given even though the name getters
 * also handle a null schema.
 */
package com.velbelix.database;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * represents a collection of data such as a table, a view or a query result.
 * 
 */
public abstract class DataCollection implements Comparable {

	/**
	 * Taken from the schema at construction; loadColumns uses it to reach the current connection.
	 */
	protected DataBase db;
	protected String objectName;
	protected Schema schema;
	/**
	 * Null means not yet loaded; an empty array means loaded with no columns, and it is never
	 * reloaded.
	 */
	protected Column[] columns = null;

	public DataCollection(String objectName, Schema schema)
	{
		this.schema = schema;
		this.db = schema.getDataBase();
		this.objectName = objectName;
	}

	public DataBase getDataBase() {
		return db;
	}

	public String getName() {
		return objectName;
	}

	public String getUpperName() {
		return objectName.toUpperCase();
	}

	public String getQuotedName() {
		return "\"" + objectName + "\"";
	}

	/**
	 * Example: schema "HR" and object "EMP" give "HR.EMP"; a null or empty schema name gives just
	 * "EMP".
	 */
	public String getFullName() {
		if (schema != null && schema.getName() != null && !schema.getName().equals(""))
			return schema.getName() + "." + objectName;
		else
			return objectName;
	}

	/**
	 * Only the object part is quoted, e.g. HR."EMP"; the schema name stays as is.
	 */
	public String getQuotedFullName() {
		if (schema != null && schema.getName() != null && !schema.getName().equals(""))
			return schema.getName() + "." + getQuotedName();
		else
			return getQuotedName();
	}

	/**
	 * Orders by the case-sensitive full name, so objects sort by schema and then name; any other
	 * object is compared through its toString.
	 */
	@Override
	public int compareTo(Object o) {
		String oFullName;
		if (o instanceof DataCollection)
			oFullName = ((DataCollection) o).getFullName();
		else if (o instanceof Procedure)
			oFullName = ((Procedure) o).getFullName();
		else
			oFullName = o.toString();
		return getFullName().compareTo(oFullName);
	}

	public Schema getSchema() {
		return schema;
	}

	public Column[] getColumns() throws SQLException {
		loadColumns();
		return columns;
	}

	/**
	 * Linear search with an exact, case-sensitive match; returns null when no column has that
	 * name.
	 */
	public Column getColumn(String columnName) throws SQLException {
		loadColumns();
		for (int i = 0; i < getColumns().length; i++)
			if (columns[i].getName().equals(columnName))
				return columns[i];
		return null;
	}

	/**
	 * returns the column names
	 * 
	 * @return the column names
	 */
	public String[] getColumnNames() throws SQLException {
		loadColumns();
		String[] colNames = new String[columns.length];
		for (int i = 0; i < columns.length; i++)
			colNames[i] = columns[i].getName();
		return colNames;
	}

	@Override
	public String toString() {
		return objectName;
	}

	/**
	 * loads the columns from database
	 */
	private void loadColumns() throws SQLException {
		if (columns != null)
			return; // already loaded

		Vector colVector = new Vector();
		DatabaseMetaData dbMetaData = db.getCurrentConnection().getMetaData();
		// Null catalog, the schema name and object name as patterns, and a null column pattern, so
		// every column of the object is returned.
		ResultSet rs = dbMetaData.getColumns(null, schema.getName(), objectName, null);

		while (rs.next()) {
			String colName = rs.getString("COLUMN_NAME");
			// DATA_TYPE holds a java.sql.Types code.
			int dataType = rs.getShort("DATA_TYPE");
			String typeName = rs.getString("TYPE_NAME");
			int colSize = rs.getInt("COLUMN_SIZE");
			int decimalDigits = 0;
			// If DECIMAL_DIGITS cannot be read, the column keeps 0.
			try {
				decimalDigits = rs.getInt("DECIMAL_DIGITS");
			} catch (SQLException ex) { // no decimal digits information
										// available
			}
			// Only columnNullable counts as nullable; columnNullableUnknown gives false.
			boolean isNullable = rs.getInt("NULLABLE") == DatabaseMetaData.columnNullable;
			Column col = new Column(this, colName, null, dataType, typeName, null, colSize, decimalDigits, isNullable);
			colVector.addElement(col);
		}
		rs.close();

		// The array keeps the order in which the metadata rows were returned.
		columns = new Column[colVector.size()];
		for (int i = 0; i < colVector.size(); i++)
			columns[i] = (Column) colVector.elementAt(i);
	}
}
