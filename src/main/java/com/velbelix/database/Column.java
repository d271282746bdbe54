package com.velbelix.database;

/**
 * A column of a table, view or query result, or a procedure argument, as described by the JDBC
 * metadata.
 */
public class Column {
	private String name;
	private int dataType;
	private String typeName;
	/**
	 * Length and decimal digits are kept as the metadata gives them; no range is checked.
	 */
	private int length;
	private int decimalDigits;
	private boolean nullAllowed;

	/**
	 * @param parent the table or view (not kept)
	 * @param label the display label (not kept)
	 * @param dataType java.sql.Types value
	 * @param className the Java class name of the values (not kept)
	 */
	public Column(DataCollection parent, String name, String label, int dataType, String typeName, String className,
			int length, int decimalDigits, boolean nullAllowed) {
		// This constructor only delegates, so columns built either way hold the same fields.
		this(name, label, dataType, typeName, className, length, decimalDigits, nullAllowed);
	}

	public Column(String name, String label, int dataType, String typeName, String className, int length,
			int decimalDigits, boolean nullAllowed) {
		this.name = name;
		this.dataType = dataType;
		this.typeName = typeName;
		this.length = length;
		this.decimalDigits = decimalDigits;
		this.nullAllowed = nullAllowed;
	}

	public String getName() {
		return name;
	}

	/** The database's name of the type, e.g. VARCHAR2. */
	public String getDataTypeName() {
		return typeName;
	}

	/** The java.sql.Types value. */
	public int getDataType() {
		return dataType;
	}

	public int getLength() {
		return length;
	}

	public int getDecimalDigits() {
		return decimalDigits;
	}

	public boolean isNullAllowed() {
		return nullAllowed;
	}

	/**
	 * String conversion gives the name, so a list or combo box holding columns shows their names.
	 */
	public String toString() {
		return name;
	}
}
