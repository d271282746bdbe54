/*
 * Writes an ini file into a temporary folder and checks how IniFileReader splits it into sections.
 * Entries of the VAR section become variables, and %NAME% is replaced by a variable's value in
 * later lines, including lines of other sections.
 */
package com.velbelix.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IniFileReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsSectionsAndVariablesAndSubstitutesThemInLaterLines() throws Exception {
		File ini = tmp.newFile("app.ini");
		// The line before the first section, the "#" comment, the REM remark and the blank or
		// tab-only line must not appear in any section, and the padded ORADB entry comes back
		// trimmed.
		Files.write(ini.toPath(), ("ignored=before any section\n[VAR]\n# a comment\nHOME_DIR=/opt/app\n  \t\nLOG=%HOME_DIR%/log\nREM a remark\n"
				+ "\n[ORADB]\n  db1:%HOME_DIR%  \n[EMPTY]\n").getBytes());
		IniFileReader reader = new IniFileReader(ini.getPath());
		assertEquals("/opt/app", reader.getConfigVar("HOME_DIR"));
		assertEquals("/opt/app/log", reader.getConfigVar("LOG"));
		assertNull(reader.getConfigVar("ignored"));
		assertArrayEquals(new String[] { "HOME_DIR=/opt/app", "LOG=/opt/app/log" }, reader.getSectionStrings("VAR"));
		assertEquals("db1:/opt/app", reader.getSectionEntries("ORADB").get(0));
		// An empty section gives an empty array, and an unknown section gives an empty list rather
		// than null.
		assertEquals(0, reader.getSectionStrings("EMPTY").length);
		assertEquals(0, reader.getSectionEntries("MISSING").size());
	}
}
