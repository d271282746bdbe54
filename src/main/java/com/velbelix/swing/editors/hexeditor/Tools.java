package com.velbelix.swing.editors.hexeditor;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/**
 * Tools is not a complex class, its just an utility class!
 * It contain methods to convert a byte array in a string and the local way arround...
 *
 */
class Tools 
{

	/**
	 * digits used for the hex and octal representation
	 */
	static char[] chiffres =
		{

			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * gets a HEX representation of Bytes.
	 */
	public static String byteArray2HexString(Byte[] b) 
		{
		String result = "";
		if (b == null || b.length == 0)
			return "";
		for (int i = 0; i < b.length; i++) 
			{
			// Masking with 0xff turns negative bytes into 0..255: -1 gives "FF", and 10 gives "A",
			// which is padded to "0A".
			String text = dec2hex(b[i].byteValue() & 0xff);
			if (text.length() == 0)
				text = "00";
			else if (text.length() == 1)
				text = "0" + text;
			result += text;
			}
		return result;
		}

	/**
	 * gets a OCT representation of Bytes.
	 */
	public static String byteArray2OctString(Byte[] b) 
		{
		String result = "";
		if (b == null || b.length == 0)
			return "";
		for (int i = 0; i < b.length; i++) 
			{
			// Pads to 3 octal digits, so 255 gives "377" and 8 gives "010".
			String text = dec2oct(b[i].byteValue() & 0xff);
			while (text.length() < 3)
				text = "0" + text;
			result += text;
			}
		return result;
		}

	/**
	 * gets a decimal representation of Bytes.
	 */
	public static String byteArray2DecString(Byte[] b) 
		{
		String result = "";
		if (b == null || b.length == 0)
			return "";
		for (int i = 0; i < b.length; i++) 
			{
			// Pads to 3 decimal digits, so 7 gives "007".
			String text = "" + (b[i].byteValue() & 0xff);
			while (text.length() < 3)
				text = "0" + text;
			result += text;
			}
		return result;
		}

	/**
	 *	Get the bytearray as a string. This witht the correct Charset (Decoder).
	 */
	public static String byteArray2String(Byte[] b, CharsetDecoder decoder) 
		{
		if (b == null || b.length == 0)
			return "";
		byte[] values = new byte[b.length];
		for (int i = 0; i < b.length; i++) 
			values[i] = b[i];
		
		// A null decoder means the platform default charset is used.
		if(decoder == null)
			{
			return new String(values);
			}

		try 
			{
			ByteBuffer bbuf = ByteBuffer.wrap(values);
			CharBuffer cbuf = decoder.decode(bbuf);
			return cbuf.toString();
			}
		catch (Exception e) 
			{
			// A decoding error gives an empty string, the same as empty input.
			return "";
			}
		}

	/**
	 *	Parses a string of hex pairs (each followed by one separator char) into a Byte array.
	 *	A single trailing char is read with a leading '0'.
	 */
	public static Byte[] hexString2ByteArray(String string) 
		{
		if (string == null || string.length() == 0)
			return new Byte[0];
		// Each byte takes 3 chars (two hex digits and a separator), so "0A 1F" (length 5) gives 2
		// bytes. A lone trailing digit, as in "0A 1", is read as "01".
		int size = ((string.length() - 1) / 3) + 1;
		Byte[] result = new Byte[size];

		for (int i = 0; i < size; i++) 
			{
			char c1 = (3 * i) < string.length() ? string.charAt(3 * i) : '0';
			char c2 = (3 * i + 1) < string.length() ? string.charAt(3 * i + 1) : '0';
			// Fill out missing char c2
			if ((3 * i + 1) >= string.length()) 
				{
				result[i] = (byte) hexPairValue("0" + c1);
				}
			else 
				{
				result[i] = (byte) hexPairValue("" + c1 + c2);
				}
			}
		return result;
		}

	public static Byte[] octString2ByteArray(String string) 
		{
		if (string == null || string.length() == 0)
			return new Byte[0];
		// Each byte takes 4 chars (three digits and a separator). Missing trailing digits become
		// '0', so "37" is read as "370" = 248.
		int size = ((string.length() - 1) / 4) + 1;
		Byte[] result = new Byte[size];

		for (int i = 0; i < size; i++) 
			{
			char c1 = (4 * i) < string.length() ? string.charAt(4 * i) : '0';
			char c2 = (4 * i + 1) < string.length() ? string.charAt(4 * i + 1) : '0';
			char c3 = (4 * i + 2) < string.length() ? string.charAt(4 * i + 2) : '0';

			// The cast keeps the low 8 bits, so 255 becomes the Byte -1.
			result[i] = (byte) octTripValue("" + c1 + c2 + c3);
			}
		return result;
		}

	public static Byte[] decString2ByteArray(String string) 
		{
		if (string == null || string.length() == 0)
			return new Byte[0];
		// Same 4-char layout as the octal form. Values above 255 wrap: "999" is 231 in 8 bits,
		// stored as -25.
		int size = ((string.length() - 1) / 4) + 1;
		Byte[] result = new Byte[size];

		for (int i = 0; i < size; i++) 
			{
			char c1 = (4 * i) < string.length() ? string.charAt(4 * i) : '0';
			char c2 = (4 * i + 1) < string.length() ? string.charAt(4 * i + 1) : '0';
			char c3 = (4 * i + 2) < string.length() ? string.charAt(4 * i + 2) : '0';

			result[i] = (byte) decTripValue("" + c1 + c2 + c3);
			}
		return result;
		}

	public static Byte[] charString2ByteArray(String chaine, CharsetEncoder encoder) 
		{
		Byte[] result;
		if (chaine == null || chaine.length() == 0)
			return new Byte[0];
		
		// Without an encoder, each char keeps only its low 8 bits.
		if(encoder == null)
			{
			result = new Byte[chaine.length()];
			for (int i = 0; i < chaine.length(); i++) 
				result[i] = (byte) chaine.charAt(i);
			}
		else
			{
			try {
				ByteBuffer bbuf = encoder.encode(CharBuffer.wrap(chaine));
				byte[] r = new byte[bbuf.remaining()];
				result = new Byte[bbuf.remaining()];
				bbuf.get(r);
				for (int i = 0; i < r.length; i++) 
					result[i] = r[i];
				} 
			catch (Exception e) 
				{
				// An encoding error gives an empty array, the same as empty input.
				return new Byte[0];
				}
			}

		return result;
		}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Gets the value associated with single chars (digits and upper case A-F, otherwise 0)
	 */
	public static int charValue(char c) 
		{
		// Lowercase hex letters and all other chars count as 0.
		if (c >= '0' && c <= '9')
			return c - '0';
		if (c >= 'A' && c <= 'F')
			return (c - 'A') + 10;
		return 0;
		}

	/**
	 * Returns integer value of two hex chars
	 */
	public static int hexPairValue(String s) 
		{
		return 16 * charValue(s.charAt(0)) + charValue(s.charAt(1));
		}

	public static int octTripValue(String s) 
		{
		return (64 * charValue(s.charAt(0)) + 8 * charValue(s.charAt(1)) + charValue(s.charAt(2)));
		}

	public static int decTripValue(String s) 
		{
		return 100 * charValue(s.charAt(0)) + 10 * charValue(s.charAt(1)) + charValue(s.charAt(2));
		}

	/**
	 * Returns the string hex representation of a decimal
	 */
	public static String dec2hex(int d) 
		{
		String result = "";

		int x = d;
		while (x >= 16) 
			{
			int res = x % 16;
			result = chiffres[res] + result;
			x = x / 16;
			}
		result = chiffres[x % 16] + result;
		return result;
		}

	/**
	 * Returns the string octal representation of a decimal
	 */
	public static String dec2oct(int d) 
		{
		String result = "";

		int x = d;
		while (x >= 8) 
			{
			int res = (x % 8);
			result = chiffres[res] + result;
			x = x / 8;
			}
		// The last digit is 0..7, so adding the number gives the same char as chiffres would.
		result = "" + (x % 8) + result;
		return result;
		}

	/**
	 * This method gets the size in byte and returns a in that moment
	 * sensible view
	 */
	public static String affSize (int bytes)
		{
		// Integer division rounds down: 5000 gives "4KB" and 1000000 gives "976KB".
		if(bytes>=1024*1024*1024)
			return ""+ (bytes / 1024 / 1024 / 1024)+"GB";
		if(bytes>=1024*1024)
			return ""+ (bytes / 1024 / 1024)+"MB";
		if(bytes>=1024)
			return ""+ (bytes / 1024)+"KB";
		return ""+ (bytes)+"Byte";
		}

	
	
	// ////////////////////// main method for testing
	public static void main(String[] arg) {
		Byte[] b = {(byte) 1, (byte) 2, (byte) 3, (byte) 10, (byte) 50};
		System.out.println("deci 256 hex "+dec2hex(256));
		System.out.println("10 b "+affSize(10));
		System.out.println("100 b "+affSize(100));
		System.out.println("5000 b "+affSize(5000));
		System.out.println("10000 b "+affSize(10000));
		System.out.println("100000 b "+affSize(100000));
		System.out.println("1000000 b "+affSize(1000000));
		System.out.println("10000000 b "+affSize(10000000));
		System.out.println("2000000000 b "+affSize(2000000000));

		System.out.println(byteArray2HexString(b));
		System.out.println(byteArray2DecString(b));
		System.out.println(byteArray2OctString(b));
	}

}
