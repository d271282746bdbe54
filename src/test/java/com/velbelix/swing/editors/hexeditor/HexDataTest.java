/*
 * Checks the conversions in Tools between boxed byte arrays and hex, octal, decimal and charset
 * text, the size formatting of affSize, and how PaginatedData inserts, removes and pads bytes,
 * each with small worked inputs. The third test captures standard output while the main methods of
 * Tools and PaginatedData run, and checks fragments of what they print.
 */
package com.velbelix.swing.editors.hexeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Test;

public class HexDataTest {

	/**
	 * Boxes each byte, since the Tools conversions take and return Byte arrays.
	 */
	private static Byte[] boxed(byte... values) {
		Byte[] b = new Byte[values.length];
		for (int i = 0; i < values.length; i++)
			b[i] = values[i];
		return b;
	}

	@Test
	public void textsOfEachBaseGiveTheBytesBack() {
		Byte[] bytes = boxed((byte) 0, (byte) 10, (byte) 127, (byte) 128, (byte) 255);
		// Bytes read as unsigned: (byte) 128 and (byte) 255 print as 80 and FF, not negative
		// values. Each byte takes two hex digits, or three octal or decimal digits, with no
		// separator.
		assertEquals("000A7F80FF", Tools.byteArray2HexString(bytes));
		assertEquals("000012177200377", Tools.byteArray2OctString(bytes));
		assertEquals("000010127128255", Tools.byteArray2DecString(bytes));
		assertArrayEquals(bytes, Tools.hexString2ByteArray("00 0A 7F 80 FF"));
		assertArrayEquals(bytes, Tools.octString2ByteArray("000 012 177 200 377"));
		assertArrayEquals(bytes, Tools.decString2ByteArray("000 010 127 128 255"));
		// A one-digit group still parses, so "1" gives 0x01.
		assertArrayEquals(boxed((byte) 0x0A, (byte) 1), Tools.hexString2ByteArray("0A 1"));
		Charset latin1 = Charset.forName("ISO-8859-1");
		// In ISO-8859-1, byte 255 maps to U+00FF and back, one byte per character.
		assertEquals("A\u00ff", Tools.byteArray2String(boxed((byte) 65, (byte) 255), latin1.newDecoder()));
		assertArrayEquals(boxed((byte) 65, (byte) 255), Tools.charString2ByteArray("A\u00ff", latin1.newEncoder()));
		// Sizes are truncated, not rounded: 5000 / 1024 = 4.88 gives 4KB, and 2000000000 / 1024^3
		// = 1.86 gives 1GB.
		assertEquals("4KB", Tools.affSize(5000));
		assertEquals("1GB", Tools.affSize(2000000000));
	}

	@Test
	public void insertAndRemoveMoveTheBytesAcrossPageBorders() {
		// The test name ties the second argument, 4, to page borders, so later edits cross a page
		// boundary.
		PaginatedData data = new PaginatedData(new byte[] { 1, 2, 3, 4, 5, 6 }, 4);
		data.insertData(3, new byte[] { 9, 9 });
		assertArrayEquals(new byte[] { 1, 2, 3, 9, 9, 4, 5, 6 }, data.getData());
		data.insertData(0, (byte) 7);
		assertEquals(9, data.size());
		assertEquals(7, data.getData(0));
		// Reads four bytes from offset 3 of 7, 1, 2, 3, 9, 9, 4, 5, 6.
		assertArrayEquals(new byte[] { 3, 9, 9, 4 }, data.getData(3, 4));
		// Removes four bytes starting at index 2 (2, 3, 9, 9), leaving 7, 1, 4, 5, 6.
		data.removeData(2, 4);
		assertArrayEquals(new byte[] { 7, 1, 4, 5, 6 }, data.getData());
		data.removeData(0);
		assertArrayEquals(new byte[] { 1, 4, 5, 6 }, data.getData());
		// Writing at index 6 of a four-byte buffer fills indexes 4 and 5 with zeros.
		data.setData(6, 8);
		assertArrayEquals(new byte[] { 1, 4, 5, 6, 0, 0, 8 }, data.getData());
		// Reading past the end returns -1 instead of throwing.
		assertEquals(-1, data.getData(7));
	}

	@Test
	public void mainsPrintTheConversionsAndTheRoundTripOfAFile() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// When no "C:" exists, it is treated as a relative directory that mkdirs creates, so the
		// finally block deletes it and C:/temp again.
		File dir = new File("C:/temp");
		boolean made = !new File("C:").exists();
		try {
			// Output is redirected only inside the try, and the finally block restores the real
			// stream even if a main throws.
			System.setOut(new PrintStream(printed));
			Tools.main(new String[0]);
			dir.mkdirs();
			Files.write(new File(dir, "order.jms").toPath(), "first line\nlast line: END".getBytes());
			PaginatedData.main(new String[0]);
		} finally {
			System.setOut(out);
			new File(dir, "order.jms").delete();
			if (made) {
				dir.delete();
				new File("C:").delete();
			}
		}
		String text = printed.toString();
		// 10000000 bytes / 1048576 = 9.54, truncated to 9MB as in affSize.
		assertTrue(text.contains("10000000 b 9MB"));
		assertTrue(text.contains("set: ->t line: END<-"));
		assertTrue(text.contains("get: ->t line: END<-"));
		// The file written above ends with 'D', whose byte value is 68.
		assertTrue(text.contains("last byte: 68 <> 68"));
	}
}
