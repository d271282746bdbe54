package com.velbelix.io;

import com.velbelix.util.XString;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Usage:
 *
 * IniFileReader iniFileReader = new IniFileReader( "config.ini");
 * Vector settings = iniFileReader.getSectionEntries( "SETTINGS");
 */

public class IniFileReader {
	private static Logger log = Logger.getLogger(IniFileReader.class.getName());
	String fileName;
	private Hashtable variables = new Hashtable();
	private Hashtable allSections = new Hashtable();

	/**
	 * Constructor: reads the sections of the specified file
	 * 
	 * @param fileName
	 * @exception FileNotFoundException
	 * @exception IOException
	 */
	public IniFileReader(String fileName) throws FileNotFoundException, IOException {
		// Reads the whole file at construction; lines before the first section header are ignored.
		this.fileName = fileName;
		String section = null;
		Vector entries = null;
		BufferedReader buf = new BufferedReader(new FileReader(fileName));
		String line;
		while ((line = buf.readLine()) != null) {
			// Comment checks run before trimming, so an indented "#" line is kept; any line
			// starting with "REM" in any case is skipped, including keys like "REMOTE=...".
			if (line.length() == 0 || line.startsWith("#") || line.toUpperCase().startsWith("REM"))
				continue;

			line = line.trim();
			// A header needs at least one character between brackets, so "[]" is treated as an
			// entry.
			if (line.length() > 2 && line.startsWith("[") && line.endsWith("]")) {
				// A section is stored only when it has entries, and a repeated section name
				// replaces the earlier one.
				if (entries != null && entries.size() > 0)
					allSections.put(section, entries.toArray());

				section = line.substring(1, line.length() - 1);
				entries = new Vector();
				continue;
			}
			if (section == null || line.length() == 0)
				continue;

			// Variables defined so far are substituted as %key%, so a variable is usable only in
			// lines after its definition.
			Enumeration en = variables.keys();
			while (en.hasMoreElements()) {
				String key = (String) en.nextElement();
				line = XString.replace(line, "%" + key + "%", (String) variables.get(key));
			}
			if (section != null && section.equals("VAR")) {
				// Only the text up to the second "=" is kept as value, so "a=b=c" stores "b"; a
				// line without "=" stores an empty value.
				StringTokenizer st = new StringTokenizer(line, "=");
				String key = st.nextToken();
				String value = new String();
				if (st.hasMoreTokens())
					value = st.nextToken();

				variables.put(key, value);
			}
			entries.add(line);
		}
		if (entries != null && entries.size() > 0)
			allSections.put(section, entries.toArray());

		buf.close();
	}

	/**
	 * Method getSectionEntries
	 * 
	 * @param sectionName
	 */
	public Vector getSectionEntries(String sectionName) {
		// An unknown or empty section yields an empty result.
		Object[] strings = (Object[]) allSections.getOrDefault(sectionName, new Object[0]);
		Vector entries = new Vector();
		for (int i = 0; i < strings.length; i++)
			entries.add(strings[i]);

		return entries;
	}

	/**
	 * Method getSectionStrings
	 * 
	 * @param sectionName
	 */
	public String[] getSectionStrings(String sectionName) {
		// Same rule as getSectionEntries: a missing section gives an empty array.
		Object[] entries = (Object[]) allSections.getOrDefault(sectionName, new Object[0]);
		String[] strings = new String[entries.length];
		for (int i = 0; i < entries.length; i++)
			strings[i] = (String) entries[i];

		return strings;
	}

	public String getConfigVar(String variableName) {
		return (String) variables.get(variableName);
	}

	/**
	 * Example how to read a section of a ini file
	 * 
	 * @param file
	 * @param section
	 */
	public static void printSection(String file, String section) {
		try {
			IniFileReader fileReader = new IniFileReader(file);
			String[] elements = fileReader.getSectionStrings(section);
			for (int i = 0; i < elements.length; i++) {
				System.out.println(elements[i]);
			}
		} catch (IOException e) {
			e.printStackTrace();
			log.throwing(IniFileReader.class.getName(), "printSelection", e);
		}
	}

	public static void printVar(String file, String variableName) {
		try {
			IniFileReader fileReader = new IniFileReader(file);

			System.out.println(fileReader.getConfigVar(variableName));
		} catch (IOException e) {
			e.printStackTrace();
			log.throwing(IniFileReader.class.getName(), "printVar", e);
		}
	}

}
