package com.velbelix.database;

/**
 * The primary key of a table and its columns in key order.
 */
public class PrimaryKey {
	private String name;
	private Column[] columns;

	/**
	 * @param name the key's name, may be null
	 * @param table the table of the key (not kept)
	 */
	public PrimaryKey(String name, Column[] columns, Table table) {
		this.name = name;
		// The array is kept as given, not copied.
		this.columns = columns;
	}

	public String getName() {
		return name;
	}

	/** Tells whether the named column belongs to the key. */
	public boolean isPartOf(String columnName) {
		for (int i = 0; i < columns.length; i++)
			if (columns[i] != null && columns[i].getName().equals(columnName))
				return true;
		return false;
	}
}
