package com.velbelix.util;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * String utility class.
 */
public class XString
{
	private static Logger log = Logger.getLogger(XString.class.getName());

//-------------------------------------------------------------------------------
// remove, ltrim, rtrim, occurrences, getListedElements, replace, getIntComponentAt
//-------------------------------------------------------------------------------
//-------------------------------------------------------------------------------
// remove (all) the specified char from the given String
//-------------------------------------------------------------------------------
	/**
	 * Removes all the specified char from the given String.
	 *
	 * @param value
	 * @param charToRemove
	 * @return the new String after removing the specified character.
	 */
	public static String remove( String value, char charToRemove )
	{
		if( value == null ) return null;

		StringBuilder buf = new StringBuilder();
		char c;
		for( int i=0; i<value.length(); i++ )
		{
			c = value.charAt( i );
			if( c != charToRemove )
				buf.append( c );
		}

		return buf.toString();
	}

//-------------------------------------------------------------------------------
// rtrim(value c)
//-------------------------------------------------------------------------------
	/**
	 * Removes the given char at the end of the String.
	 *
	 * @param value
	 * @param charToTrim
	 * @return the new String after trimming the specified character.
	 */
	public static String rtrim ( String value, char charToTrim )
	{
		if( value == null ) return null;

		int i;
		// Walks back from the end while the last char matches. For "ab--" with '-', i stops at 2
		// and the result is "ab".
		for( i=value.length(); i>0 && value.charAt( i-1 )==charToTrim; i-- );
		return value.substring( 0, i );
	}

//-------------------------------------------------------------------------------
// condense(String str, char)
//-------------------------------------------------------------------------------
	/**
	 * Replacing all multiple occurrences of specified character with the specified character is
	 * done by: <code>re = replace( value, "" + charToCondense + charToCondense, "" + charToCondense ); </code>
	 * This condence function does the same replacement, but with a only one round through the String.
	 *
	 * @param str
	 * @param charToCondense
	 */
	public static String condense( String str, char charToCondense  )
	{
		if( str == null ) return null;

		// Leading and trailing whitespace is removed before condensing, so the result can differ
		// from the input even with no repeats.
		str = str.trim();
		StringBuilder buf = new StringBuilder();

		char c;
		boolean cWasLastCopied = false;
		for( int i=0; i<str.length(); i++ )
		{
			c = str.charAt( i );
			// Only runs are collapsed. For "a,,,b" with ',', the output is "a,b".
			if( c == charToCondense )
			{
				if( cWasLastCopied )
				{ // last charactar was a copied condense-char, so skip this one
					continue;
				}
				else
				{ // last char was not c => remember this and copy it
					cWasLastCopied = true;
				}
			}
			else
			{ // remember that this char char will not be condesed at next time (copy it!)
				cWasLastCopied = false;
			}

			buf.append( c );
		}

		return buf.toString();
	}

//-------------------------------------------------------------------------------
// isEmpty(String str)
//-------------------------------------------------------------------------------
	/**
	 * Returns <code>true</code> if the given <code>String</code> is <code>null</code> or empty.
	 * @return <code>true</code> if the String is <code>null</code> or empty.
	 */
	public static boolean isEmpty( String str )
	{
		return ( ( str == null ) || str.equals( "" ) );
	}

//-------------------------------------------------------------------------------
// isEmptyOrBlank(String str)
//-------------------------------------------------------------------------------
   /**
     * Returns <code>true</code> if the given <code>String</code> is <code>null</code>, empty or only blanks.
     * @return <code>true</code> if the String is <code>null</code>, empty or only blanks.
     */
    public static boolean isEmptyOrBlank( String str)
    {
        return ( ( str == null) || str.trim().equals( "") );
    }

//-------------------------------------------------------------------------------
// nvl( String str )
//-------------------------------------------------------------------------------
	/**
	 * Like SQL nvl: if the string str was null, the valueIfNull is returned.
	 * @param str
	 * @param valueIfNull
	 * @return str or valueIfNull if str is null
	 */
	public static String nvl( String str, String valueIfNull )
	{
		if( str == null )	return valueIfNull;
		return str;
	}

//-------------------------------------------------------------------------------
// ltrim(value)
//-------------------------------------------------------------------------------
	/**
	 * Removes the given char at the beginning of the String.
	 *
	 * @param value
	 * @param charToTrim
	 * @return the new String after trimming the specified character.
	 */
	public static String ltrim ( String value, char charToTrim )
	{
		if( value == null ) return null;

		int i;
		// For "--ab" with '-', i stops at 2 and the result is "ab". An all-trim string gives "".
		for( i=0; i<value.length() && value.charAt( i )==charToTrim; i++ );
		return value.substring( i );
	}

//-------------------------------------------------------------------------------
// occurrences(value, search)
//-------------------------------------------------------------------------------
	/**
	 * Counts the number of occurrences of the given char in a String.
	 *
	 * @param value the String to be analized.
	 * @param charToCount the char to count.
	 * @return the number of occurrences of a char within a String.
	 */
	public static int occurrences( String value, char charToCount )
	{
		int iCount = 0;
		for( int i=0; i<value.length(); i++ )
			if( value.charAt( i ) == charToCount ) iCount++;
		return iCount;
	}

//-------------------------------------------------------------------------------
// replace( str, currSequence, newSequence )
//-------------------------------------------------------------------------------
	/**
	 * Replaces all occurrences of currSequence in str with newSequence.
	 *
	 * @param str
	 * @param currSequence
	 * @param newSequence
	 */
	public static String replace( String str, String currSequence, String newSequence )
	{
		// An empty currSequence would make indexOf match at every position without advancing i, so
		// the loop would not end. A null str or currSequence throws.
		if( str.equals( "" ) || currSequence.equals( newSequence ) ) return str;

		StringBuilder buf = new StringBuilder();
		int i = 0;

		while( i < str.length() )
		{
			// indexOf searches the whole rest of the string on every position, so long inputs cost
			// time quadratic in their length.
			if( str.indexOf( currSequence, i ) == i )
			{   // sequence occurs => build buffer with new sequence
				buf.append( newSequence );
				i = i + currSequence.length(); // skip old sequence
			}
			else
			{   // sequence does not occur => build buffer with old sequence
				buf.append( str.charAt( i++ ) );
			}
		}

		return buf.toString();
	}

//-------------------------------------------------------------------------------
// replaceLeading( str, leadingChar, newSequence )
//-------------------------------------------------------------------------------
	/**
	 * Replaces all leading occurrences of the given char with a new char sequence.
	 *
	 * @param str must not be null.
	 * @param leadingChar
	 * @param newSequence
	 * @return str or the replaced string.
	 */
	public static String replaceLeading( String str, char leadingChar, String newSequence )
	{
		// An empty newSequence is allowed and strips the leading chars. For "00012" with '0' and
		// "" the result is "12".
		if( str.equals( "" ) || ( "" + leadingChar ).equals( newSequence ) ) return str;

		StringBuilder buf = new StringBuilder();
		int i;

		for( i=0; i<str.length() && str.charAt( i )==leadingChar; i++ )
		{
			buf.append( newSequence );
		}
		if( i<str.length() )
			buf.append( str.substring( i ) );

		return buf.toString();
	}

//-------------------------------------------------------------------------------
// getListedElements( List Nodes, String separation )
//-------------------------------------------------------------------------------
	/**
	 * Returns a list derived from all elements within the given list separated by
	 * the <i>separation</i> String. (e.g. Input(s): [/a/, /b/, /c/] ";" => Output: "/a/;/b/;/c/" )
	 *
	 * @param elements a List (which implements the <CODE>List</CODE> interface) which returns <CODE>String</CODE>
	 * objects with an <CODE>toString()</CODE> operation. Values which are <CODE>null</CODE> therefore are ignored.
	 * @param separation is a String used to separate each element.
	 * @return a list derived from all elements within the given list separated by the <i>separation</i> String.
	 */
	public static String getListedElements( List elements, String separation )
	{
		StringBuilder listedElements = new StringBuilder();

		if( elements != null )
		{
			boolean bEntryAdded = false;
			for (Object element : elements)
			{
				// The separator goes before every element after the first, null ones included. For
				// [a, null, c] with ";" the result is "a;;c".
				if (bEntryAdded)
					listedElements.append(separation);
				if (element != null)
					listedElements.append(element);
				bEntryAdded = true;
			}
		}

		return listedElements.toString();
	}

//-------------------------------------------------------------------------------
// getListedElements( String[] inElements, String separation )
//-------------------------------------------------------------------------------
	/**
	 * Returns a list derived from all elements within the given array separated by
	 * the <i>separation</i> String. (e.g. Input(s): [/a/, /b/, /c/] ";" => Output: "/a/;/b/;/c/" )
	 *
	 * @param elements an array of <CODE>String</CODE>s. Values which are <CODE>null</CODE> therefore are ignored.
	 * @param separation is a String used to separate each element.
	 * @return a list derived from all elements within the given array separated by the <i>separation</i> String.
	 */
	public static String getListedElements( String[] elements, String separation )
	{
		StringBuilder listedElements = new StringBuilder();

		for( int i=0; elements!=null && i<elements.length; i++ )
		{
			if( elements[i] != null )
				listedElements.append( elements[i] );
			// As in the List version, null entries still get separators. A null array gives "".
			if( i+1<elements.length )
				listedElements.append( separation );
		}

		return listedElements.toString();
	}

//-------------------------------------------------------------------------------
// getIntComponentAt( String inString, String separation, int at )
//-------------------------------------------------------------------------------
	/**
	 * Returnd the integer component of an input string at the position at
	 *
	 * @param inString is a string in the form (x, y, 5, ...
	 * @param separation is a String used to separate each element.
	 * @param at the 1-based position of the component.
	 * @return the int component at position at, or 0 if there is none.
	 */
	public static int getIntComponentAt( String inString,String separation, int at )
	{
		// StringTokenizer treats each char of separation as a delimiter and skips empty tokens. A
		// non-numeric token at position at throws NumberFormatException. An at of 0 or one past
		// the count gives 0.
		StringTokenizer tokenizer = new StringTokenizer( inString, separation );
		int i = 1;
		while( tokenizer.hasMoreTokens() )
		{
			String element = tokenizer.nextToken();
			if( i == at )
			{
				return new Integer( element ).intValue();
			}
			i++;
		}

		return 0;
	}

//-------------------------------------------------------------------------------
//               arrayTo*
//-------------------------------------------------------------------------------

    public static boolean[] string2BooleanArray(String inString, String separator) {
        boolean[] result = null;
        if ((inString != null) && !inString.trim().isEmpty()) {
        	// The separator is a regular expression, so "." or "|" must be escaped. Trailing empty
        	// tokens are dropped by split.
        	String[] tokens = inString.split(separator);
        	result = new boolean[tokens.length];
        	for (int i=0; i<tokens.length; i++) {
        		String token = tokens[i].trim();
        		if (token.equals("0")) {
        			result[i] = false;
        		} else if (token.equals("1")) {
        			result[i] = true;
        		} else {
        			// Any token other than "0", "1" or "true" in any case becomes false.
        			result[i] = Boolean.valueOf(token).booleanValue();
        		}
        	}
        }
        return result;
    }

//-------------------------------------------------------------------------------
    public static short[] string2ShortArray(String inString, String separator) {
        short[] result = null;
        if ((inString != null) && !inString.trim().equals("")) {
        	String[] tokens = inString.split(separator);
        	result = new short[tokens.length];
        	for (int i=0; i<tokens.length; i++) {
        		// An empty or out-of-range token throws NumberFormatException.
        		result[i] = Short.parseShort(tokens[i].trim());
        	}
        }
        return result;
    }

//-------------------------------------------------------------------------------
    public static String shortArray2String(short[] shortArray, String separator) {
    	StringBuilder result = new StringBuilder();
        if ((shortArray != null) && (shortArray.length > 0)) {
			for (int i=0; i<shortArray.length; i++) {
				result.append( (i==0?"":separator)+shortArray[i] );
			}
		}
    	// A null or empty array gives null, not "", which matches string2ShortArray returning null
    	// for blank input.
    	return ((result.length()==0)?null:result.toString());
    }

//-------------------------------------------------------------------------------
    public static int[] string2IntArray(String inString, String separator) {
    	int[] result = null;
        if ((inString != null) && !inString.trim().equals("")) {
        	String[] tokens = inString.split(separator);
        	result = new int[tokens.length];
        	for (int i=0; i<tokens.length; i++) {
        		result[i] = Integer.parseInt(tokens[i].trim());
        	}
        }
        return result;
    }

//-------------------------------------------------------------------------------
    public static String booleanArray2String(boolean[] booleanArray, String separator) {
    	StringBuilder result = new StringBuilder();
        if ((booleanArray != null) && (booleanArray.length > 0)) {
			for (int i=0; i<booleanArray.length; i++) {
				if (i > 0)
					result.append(separator);
				result.append( booleanArray[i]?"true":"false" );
			}
		}
    	// A null or empty array gives null, not "".
    	return ((result.length()==0)?null:result.toString());
    }

//-------------------------------------------------------------------------------
    public static String intArray2String(int[] intArray, String separator) {
    	StringBuilder result = new StringBuilder();
        if ((intArray != null) && (intArray.length > 0)) {
			for (int i=0; i<intArray.length; i++) {
				result.append( (i==0?"":separator)+intArray[i] );
			}
		}
    	return ((result.length()==0)?null:result.toString());
    }

//-------------------------------------------------------------------------------
    public static long[] string2LongArray(String inString, String separator) {
		long[] result = null;
        if ((inString != null) && !inString.trim().equals("")) {
        	String[] tokens = inString.split(separator);
        	result = new long[tokens.length];
        	for (int i=0; i<tokens.length; i++) {
        		result[i] = Long.parseLong(tokens[i].trim());
        	}
        }
        return result;
    }

//-------------------------------------------------------------------------------
	public static String longArray2String(long[] longArray, String separator) {
    	StringBuilder result = new StringBuilder();
        if ((longArray != null) && (longArray.length > 0)) {
			for (int i=0; i<longArray.length; i++) {
				result.append( (i==0?"":separator)+longArray[i] );
			}
		}
    	return ((result.length()==0)?null:result.toString());
    }

//-------------------------------------------------------------------------------
    public static float[] string2FloatArray(String inString, String separator) {
		float[] result = null;
        if ((inString != null) && !inString.trim().equals("")) {
        	String[] tokens = inString.split(separator);
        	result = new float[tokens.length];
        	for (int i=0; i<tokens.length; i++) {
        		result[i] = Float.parseFloat(tokens[i].trim());
        	}
        }
        return result;
	}

//-------------------------------------------------------------------------------
	public static String floatArray2String(float[] floatArray, String separator) {
    	StringBuilder result = new StringBuilder();
        if ((floatArray != null) && (floatArray.length > 0)) {
			for (int i=0; i<floatArray.length; i++) {
				result.append( (i==0?"":separator)+floatArray[i] );
			}
		}
    	return ((result.length()==0)?null:result.toString());
    }

//-------------------------------------------------------------------------------
	public static double[] string2DoubleArray(String inString, String separator) {
		double[] result = null;
        if ((inString != null) && !inString.trim().equals("")) {
        	String[] tokens = inString.split(separator);
        	result = new double[tokens.length];
        	for (int i=0; i<tokens.length; i++) {
        		result[i] = Double.parseDouble(tokens[i].trim());
        	}
        }
        return result;
	}

//-------------------------------------------------------------------------------
	public static String doubleArray2String(double[] dobleArray, String separator) {
    	StringBuilder result = new StringBuilder();
        if ((dobleArray != null) && (dobleArray.length > 0)) {
			for (int i=0; i<dobleArray.length; i++) {
				result.append( (i==0?"":separator)+dobleArray[i] );
			}
		}
    	return ((result.length()==0)?null:result.toString());
    }

//-------------------------------------------------------------------------------------------------
//-------------------------------------------------------------------------------------------------
	/**
	 * Checks if the inString string contains any of the chars of the charsToFind string.
	 *
	 * @param inString
	 * @param charsToFind If null (and inString not null) this method returns always false.
	 * @return true if the inString string contains any char of charsToFind. false if any is null.
	 */
	public static boolean containsChar( String inString, String charsToFind )
	{
		if( (inString == null) || inString.equals( "" ) ) return false;
		if( (charsToFind == null) || charsToFind.equals( "" ) ) return false;

		int iSearchChar;
		int inStringLength = inString.length();
		int numOfCharsToSearch = charsToFind.length();
		char cToAnalyze;

		for( int i=0; i<inStringLength; i++) {
			cToAnalyze = inString.charAt( i );
			for( iSearchChar=0; iSearchChar<numOfCharsToSearch; iSearchChar++ ) {
				if( cToAnalyze == charsToFind.charAt( iSearchChar ) ) return true;
			}
		}

           return false;
	}

//-------------------------------------------------------------------------------------------------
	/**
	 * Checks if the inString string contains any of the chars of the charsToFind string. Chars which
	 * are between a pair of excludeDel's are ignored.
	 *
	 * @param inString
	 * @param charsToFind If null (and inString not null) this method returns always false.
	 * @param excludeDel delimiter char; each occurrence toggles whether the following chars are taken into account.
	 * @return true or false. false if any of both input Strings used is null.
	 */
	public static boolean containsChar( String inString, String charsToFind, char excludeDel  )
	{
		if( (inString == null) || inString.equals( "" ) ) return false;
		if( (charsToFind == null) || charsToFind.equals( "" ) ) return false;

		boolean isText = true;
		int iSearchChar;
		int inStringLength = inString.length();
		int numOfCharsToSearch = charsToFind.length();
		char cToAnalyze;

		for( int i=0; i<inStringLength; i++) {
			cToAnalyze = inString.charAt( i );

			// The delimiter char itself is checked after toggling. An opening delimiter is
			// ignored, but a closing one is checked.
			if( cToAnalyze == excludeDel ) {
				// encountered an excludeDelimiter char! => toggle status
				isText = !isText;
			}

			if( isText )
			{
				for( iSearchChar=0; iSearchChar<numOfCharsToSearch; iSearchChar++ )
				{
					if( cToAnalyze == charsToFind.charAt( iSearchChar ) ) return true;
				}
			}
		}

           return false;
	}

//-------------------------------------------------------------------------------------------------
//-------------------------------------------------------------------------------------------------
	/**
	 * Checks if ca1 and ca2 contains the same char elements (indepandent of the order).
	 * Both arrays are sorted in place.
	 *
	 * @param ca1
	 * @param ca2
	 * @return true if both are null or empty or if both arrays contains the same characters (noneempty)
	 * and each occurs the same amout of time.
	 */
	public static boolean containedCharsAreIdentical( char[] ca1, char[] ca2 )
	{
		// Two nulls, two empty arrays, or one null and one empty array all count as identical.
		if( ( ca1 == null) || ( ca1.length == 0) ) return (( ca2 == null) || ( ca2.length == 0));
		if( ( ca2 == null) || ( ca2.length != ca1.length) ) return false;

		// sort both arrays
		Arrays.sort( ca1 );
		Arrays.sort( ca2 );

		for( int i=0; i<ca1.length; i++ )
		{
			if( ca1[i] != ca2[i] )  return false;
		}

		return true;
	}

//-------------------------------------------------------------------------------
	/**
	 * Checks if a1 and a2 contains the same elements (indepandent of the order).
	 * Both arrays are sorted in place.
	 *
	 * @param a1
	 * @param a2
	 * @return true if both are null or empty or if both arrays contains the same elements (noneempty)
	 * and each occurs the same amout of time.
	 */
	public static boolean containedElementsAreIdentical( String[] a1, String[] a2 )
	{
		if( ( a1 == null) || ( a1.length == 0) ) return (( a2 == null) || ( a2.length == 0));
		if( ( a2 == null) || ( a2.length != a1.length) ) return false;

		// sort both arrays
		Arrays.sort( a1 );
		Arrays.sort( a2 );

		for( int i=0; i<a1.length; i++ )
		{
			if( !a1[i].equals( a2[i] ) )  return false;
		}

		return true;
	}

//-------------------------------------------------------------------------------
	/**
	 * Returns <code>true</code> if <code>s1</code> and <code>s2</code> are equal or both null.
	 *
	 * @param s1
	 * @param s2
	 * @param nullAndEmptyIsSame if true, <code>null</code> is treated as an empty String.
	 * @return <code>true</code> if the given <code>String</code>s are equal.
	 */
	public static boolean isEqual( String s1, String s2, boolean nullAndEmptyIsSame )
	{
		// With the flag set, null and "" compare equal. Otherwise null only equals null.
		if( nullAndEmptyIsSame)
		{
			s1 = (s1 == null) ? "" : s1;
			s2 = (s2 == null) ? "" : s2;
		}
		else
		{
			if( s1 == null )
			{
				if( s2 == null)  return true;
				else             return false;
			}
			if( s2 == null ) 	 return false;
		}

		return s1.equals( s2);
	}

//-------------------------------------------------------------------------------
// replSubstitutionVars
//-------------------------------------------------------------------------------
	public static String replSubstitutionVars ( String str, Properties subVars, String subVarPrefix, String subVarPostfix )
	{
		if( (str==null) || str.equals( "" ) || (subVars==null) )  return str;

		String globalVarName, subVarIdentification;
		// Keys are replaced one after another, so a value that holds another key's marker may be
		// replaced again, depending on iteration order. A key with no String value would pass null
		// to replace.
		for( Iterator globalVarNames = subVars.keySet().iterator(); globalVarNames.hasNext(); )
		{
			globalVarName = (String) globalVarNames.next();
			subVarIdentification = subVarPrefix + globalVarName + subVarPostfix;
			str = replace( str, subVarIdentification, subVars.getProperty( globalVarName ) );
		}

		return str;
	}

//-------------------------------------------------------------------------------
// split
//-------------------------------------------------------------------------------
	public static String[] split( String str, String separator )
	{
		Vector<String> result = new Vector<String>();

		StringBuilder token = new StringBuilder();
		for ( int i = 0; i < str.length(); i++ )
		{
			// Builds a new substring at each position. Unlike String.split, separator is literal
			// and empty tokens are kept. ",a," with "," gives ["", "a", ""]. An empty separator
			// matches at every index, so every token is empty.
			if( str.substring( i ).startsWith( separator ) )
			{
				result.add( token.toString() );
				token = new StringBuilder();
				i += Math.max(separator.length(), 1) - 1; // -1: will be incemented at the end of the loops
			}
			else
			{
				token.append( str.charAt( i ) );
			}
		}
		result.add( token.toString() );

		return result.toArray( new String[ result.size() ] );
	}

//-------------------------------------------------------------------------------
// string2Int...
//-------------------------------------------------------------------------------
	public static int string2Int( String s )
	{
		// Any failure, including null or malformed input, gives 0, so 0 cannot be told apart from
		// a parse error.
		try{ return Integer.parseInt( s ); }
		catch( Throwable t ) { return 0; }
	}
	public static long string2Long( String s )
	{
		try{ return Long.parseLong( s ); }
		catch( Throwable t ) { return 0; }
	}
	public static float string2Float( String s )
	{
		try{ return Float.parseFloat( s ); }
		catch( Throwable t ) { return 0; }
	}
	public static double string2Double( String s )
	{
		try{ return Double.parseDouble( s ); }
		catch( Throwable t ) { return 0; }
	}

//-------------------------------------------------------------------------------
// getFirstChar
//-------------------------------------------------------------------------------
	public static float getFirstChar( String s, char defaultValue )
	{
		// The char is returned as a float. For "A" the result is 65.0.
		return( (s==null || s.equals( "" )) ? (float) defaultValue : (float) s.charAt( 0 ) );
	}

//-------------------------------------------------------------------------------------
	public static String extractWords( String s )
	{
		StringBuilder result = new StringBuilder();
		char cLastAdded = ' ';
		for( int iChar=0; iChar<s.length(); iChar++ ) {
			char c = s.charAt( iChar );
			// A char after a space, or the first char, is upper-cased. Underscores and dots become
			// spaces.
			if( cLastAdded == ' ' )
			{
				c = Character.toUpperCase( c );
			}
			else if( c=='_' || c=='.' )
			{
				c = ' ';
			}
			else if( Character.isLetter( c ) && Character.isLetter( cLastAdded ) )
			{
				if( Character.isUpperCase( c ) )
				{
					if( Character.isUpperCase( cLastAdded ) )
					{
						// Inside an upper-case run, a space goes before the last capital that
						// starts a lower-case word. "ZIPCode" becomes "ZIP Code".
						if( iChar+1 < s.length() )
						{
							char cNext = s.charAt( iChar+1 );
							if( Character.isLetter( cNext ) && !Character.isUpperCase( cNext ) ) result.append( ' ' );
						}
					}
					else
					{
						result.append( ' ' );
					}
				}
			}
			else if( (Character.isLetter( c ) && Character.isDigit( cLastAdded )) || (Character.isLetter( cLastAdded ) && Character.isDigit( c )) )
			{
				result.append( ' ' );
			}

			result.append( c );
			cLastAdded = c;
		}

		return result.toString();
	}

//-------------------------------------------------------------------------------------
	public static void main( String[] args )
	{
		System.out.println( extractWords( "get ZIP-CodeNow" ) );
		System.out.println( extractWords( "1-2Targets3000Bern1" ) );
	}
}
