/*
 * Wraps an OraDataBase so its text shows the URL and, if set, the user name.
 */
package com.velbelix.database;

class OraDataBaseWrapper {
	OraDataBase db;

	public OraDataBaseWrapper(OraDataBase db) {
		this.db = db;
	}
	
	@Override
	public String toString() {
		String userName = db.getUserName();
		return db.getDbURL() + (userName == null ? "" : " (User = " + userName + ")");
	}
}
