/*
 * Validates a document's text by parsing it with a Format and formatting the result again, so
 * check returns the canonical text rather than the typed text. An empty or null value bypasses the
 * Format and is accepted only while null values are allowed.
 */
package com.velbelix.swing.text;

import java.text.Format;
import java.text.ParseException;
import java.util.logging.Logger;

/**
 * A document that knows a Format.
 * 
 * 
 */
public class FormattedDocument extends CheckingDocument
{

   /**
    * Logger for this class
    */
   static Logger log = Logger.getLogger(FormattedDocument.class.getName());
   private Format format;
   private boolean isNullAllowed;

   public FormattedDocument(Format format, boolean isNullAllowed)
   {
      this.format = format;
      this.isNullAllowed = isNullAllowed;
   }
   
   public Format getFormat()
   {
      return this.format;
   }
   
   /**
    * This changes only how later calls to check treat empty input.
    */
   public void setAllowsNullValues(boolean b)
   {
      isNullAllowed = b;
   }

   /**
    * @see com.velbelix.swing.text.CheckingDocument#check(java.lang.String)
    */
   protected String check(String newValue) throws Exception
   {
      if (newValue == null || newValue.equals(""))
         if (isNullAllowed)
            return newValue;
         else
            throw new Exception("value is mandatory");

      try
      {
         // The round trip normalises the text: with a DecimalFormat of pattern "0.00", the input
         // "1.5" parses to 1.5 and comes back as "1.50". parseObject(String) fails only when the
         // start of the text cannot be parsed, so "12abc" under a number format yields "12".
         return format.format(format.parseObject(newValue));
      }
      catch (ParseException e)
      {
         // The exception message includes the Format's toString so the user can see the expected
         // form.
         throw new Exception("The entered value is of wrong format (format = \""
               + format + "\")");
      }
   }

}
