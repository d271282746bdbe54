package com.velbelix.database;

/**
 * Interface for specifying how a database password (either in plain text or encoded) is translated into plain text
 */
public interface PasswordDecoder {

	/**
	 * @param pw   the password as it is encoded / specified
	 * @return     the password (possibly unchanged) as it shall be in a JDBC connection string
	 */
	public String decode(String pw);
}
