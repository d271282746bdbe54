package com.velbelix.database;

/**
 * An argument or the return value of a procedure. The type is 0 unknown, 10 IN, 20 IN OUT,
 * 30 OUT, 40 return value or 50 result set.
 */
public class Argument {
	private Column column;
	/**
	 * One of the codes 0 to 50 listed above; the value is not checked here.
	 */
	private int type;

	public Argument(Column column, int type) {
		this.column = column;
		this.type = type;
	}

	public Column getColumn() {
		return column;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return column.getName();
	}

	public String getDataTypeName() {
		return column.getDataTypeName();
	}
}
