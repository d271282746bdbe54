/*
 * Runs XString.main with standard output captured and compares its exact printed text, then
 * asserts the results of the string helpers on small inputs.
 */
package com.velbelix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.junit.Test;

public class XStringTest {

	@Test
	public void mainPrintsTheExtractedWords() {
		// Output goes to a buffer and is restored in finally, so a failing main leaves System.out
		// intact.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(printed));
			XString.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Carriage returns are stripped so the expected text matches on any platform's line
		// ending.
		assertEquals("Get ZIP-Code Now\n1-2 Targets 3000 Bern 1\n", printed.toString().replace("\r", ""));
	}

	@Test(timeout = 10000)
	public void stringHelpersReplaceTrimAndSubstitute() {
		assertEquals("a-b-c", XString.replace("a.b.c", ".", "-"));
		assertEquals("abc", XString.remove("a b c", ' '));
		assertEquals("xx", XString.rtrim("xx   ", ' '));
		Properties vars = new Properties();
		vars.setProperty("USER", "anna");
		assertEquals("hello anna", XString.replSubstitutionVars("hello &USER.", vars, "&", "."));
		assertEquals(3, XString.occurrences("a;b;c;", ';'));
		assertArrayEquals(new String[] { "", "", "" }, XString.split("ab", ""));
	}
}
