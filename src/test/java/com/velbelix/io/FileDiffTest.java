/*
 * Checks how FileDiff compares two files line by line and how Diff reports ranges of differing
 * elements. The first test compares text in three ways: two files, two files with an int array of
 * excluded lines, and two strings. It then counts the process's open descriptors to show that
 * FileDiff closes both files. The second test turns each Difference into
 * "deletedStart,deletedEnd/addedStart,addedEnd" text so that whole range lists compare as one
 * string.
 */
package com.velbelix.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileDiffTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * TemporaryFolder.newFile fails if the name already exists, so each name is used only once per
	 * test; the text is written with the platform default charset.
	 */
	private File file(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	@Test
	public void listsTheMissingAndUnexpectedLinesOfTwoFilesSkippingExcludedLines() throws Exception {
		File from = file("from.txt", "a\nb\nc\nd\ne\n"), to = file("to.txt", "a\nB\nc\ne\nf\n");
		// Trace: from is a b c d e and to is a B c e f; b replaced by B gives "missing: b", "---",
		// "not expected: B"; the deleted d gives "missing: d"; the added f gives "not expected:
		// f".
		assertEquals(Arrays.asList("missing: b", "---", "not expected: B", "missing: d", "not expected: f"), new FileDiff(from, to).compare());
		// With 2 excluded, the b/B change on the second line drops out entirely, and only the d
		// and f lines remain.
		assertEquals(Arrays.asList("missing: d", "not expected: f"), new FileDiff(from, to, new int[] { 2 }).compare());
		assertEquals(Arrays.asList(), new FileDiff("x\ny", "x\ny").compare());
		// both files are closed after reading
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 10; i++)
			new FileDiff(from, to);
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
	}

	private static String diff(String a, String b) {
		// split("") yields one element per character, so the reported indexes are character
		// positions.
		List<Difference> diffs = new Diff(a.split(""), b.split("")).diff();
		StringBuilder text = new StringBuilder();
		for (Difference d : diffs)
			text.append(d.getDeletedStart()).append(',').append(d.getDeletedEnd()).append('/').append(d.getAddedStart()).append(',')
					.append(d.getAddedEnd()).append(' ');
		return text.toString().trim();
	}

	@Test
	public void diffGivesInclusiveRangesAndMinusOneForAnEmptySide() {
		// "abc" to "abxyc": nothing is deleted at position 2, so the deleted end is -1, and x,y
		// are added at 2 to 3; "abcd" to "ad" deletes b,c at 1 to 2 and adds nothing.
		assertEquals("2,-1/2,3", diff("abc", "abxyc"));
		assertEquals("1,2/1,-1", diff("abcd", "ad"));
	}
}
