package com.velbelix.database;

/**
 * Holds matching column arrays: fkColumns[i] in the owning table refers to pkColumns[i] in the
 * referenced table, so both arrays are expected to have the same length and order.
 */
public class ForeignKey {

	private String name;
	private Table table, pkTable;
	private Column[] fkColumns, pkColumns;

	/**
	 * Constructor
	 * 
	 * @param name
	 *            name of the foreign key (may be <code>null</code>)
	 * @param fkColumns
	 *            the columns of the foreign key in the table
	 * @param fkTable
	 *            the table containing the foreign key
	 * @param pkColumns
	 *            the referenced columns
	 * @param pkTable
	 *            the referenced table (i.e. the table containing the primary key)
	 */
	public ForeignKey(String name, Column[] fkColumns, Table fkTable, Column[] pkColumns, Table pkTable) {
		// The arrays are stored as given, so changes by the caller show up in this key.
		this.name = name;
		this.table = fkTable;
		this.pkTable = pkTable;
		this.fkColumns = fkColumns;
		this.pkColumns = pkColumns;
	}

	/**
	 * returns the name of the foreign key.
	 * 
	 * @return the name of the foreign key (may be <code>null</code>)
	 */
	public String getName() {
		return name;
	}

	/**
	 * returns the table containing the foreign key.
	 * 
	 * @return the table containing the foreign key
	 */
	public Table getTable() {
		return table;
	}

	public Table getReferencedTable() {
		return pkTable;
	}

	public Column[] getColumns() {
		return fkColumns;
	}

	/**
	 * returns the column names of the foreign key.
	 * 
	 * @return the column names of the foreign key
	 */
	public String[] getColumnNames() {
		String[] colNames = new String[fkColumns.length];
		for (int i = 0; i < fkColumns.length; i++)
			colNames[i] = fkColumns[i].getName();
		return colNames;
	}

	/**
	 * returns the full column names of the foreign key.
	 * 
	 * @return the full column names of the foreign key (i.e. {table name}.{column name})
	 */
	public String[] getColumnFullNames() {
		// Uses the table's plain name, not its schema-qualified name, so keys from tables of the
		// same name in different schemas give equal strings.
		String tabName = table.getName();
		String[] colNames = new String[fkColumns.length];
		for (int i = 0; i < fkColumns.length; i++)
			colNames[i] = tabName + "." + fkColumns[i].getName();
		return colNames;
	}

	public Column[] getReferencedColumns() {
		return pkColumns;
	}

	/**
	 * returns the referenced column names of the foreign key.
	 * 
	 * @return the referenced column names of the foreign key
	 */
	public String[] getRefColumnNames() {
		String[] refColNames = new String[pkColumns.length];
		for (int i = 0; i < pkColumns.length; i++)
			refColNames[i] = pkColumns[i].getName();
		return refColNames;
	}

	/**
	 * returns the full referenced column names of the foreign key.
	 * 
	 * @return the full referenced column names of the foreign key (i.e. {table name}.{column name})
	 */
	public String[] getRefColumnFullNames() {
		// As with getColumnFullNames, the referenced table's name is used without its schema.
		String refTabName = pkTable.getName();
		String[] refColNames = new String[pkColumns.length];
		for (int i = 0; i < pkColumns.length; i++)
			refColNames[i] = refTabName + "." + pkColumns[i].getName();
		return refColNames;
	}

	/**
	 * returns the name of the foreign key as string.
	 * 
	 * @return the name of the foreign key as string (may be <code>null</code>)
	 */
	public String toString() {
		return name;
	}

}
