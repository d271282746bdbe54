package com.velbelix.database;

/**
 * A named JDBC driver: its driver class and a sample URL that shows the URL's form.
 */
public class JDBCDriverDefinition {
	String name;
	String driverClass;
	/**
	 * Proposed as the URL in the connection dialog when no URL is given.
	 */
	String sampleURL;

	public JDBCDriverDefinition(String name, String driverClass, String sampleURL) {
		this.name = name;
		this.driverClass = driverClass;
		this.sampleURL = sampleURL;
	}

	public String toString() {
		return name;
	}
}
