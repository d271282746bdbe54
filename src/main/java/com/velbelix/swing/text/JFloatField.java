/*
 * Text field that accepts only a decimal number: digits, one point and a leading minus sign.
 * setText turns null or empty text into "0.0". Every other character is dropped as the document
 * receives it.
 */
package com.velbelix.swing.text;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class JFloatField extends JTextField
{

   public JFloatField(int cols)
   {
      super(cols);
   }

   public JFloatField()
   {}

   public void setText(String txt)
   {
      // The replacement text still passes through FloatDocument's filtering.
      if (txt == null || txt.equals(""))
         super.setText("0.0");
      else
         super.setText(txt);
   }

   protected Document createDefaultModel()
   {
      return new FloatDocument();
   }

   class FloatDocument extends PlainDocument
   {
      public void insertString(int offs, String text, AttributeSet attrs) throws BadLocationException
      {
         if (text == null)
            return;
         // pos counts only the inserted characters, so a refused one leaves no gap.
         int pos = offs;
         // If the text already begins with '-', any insert at the front is refused as a whole, so
         // the minus sign stays first.
         for (int i = 0; i < text.length(); i++)
            if ((pos == 0) && getText(0, 1).charAt(0) == '-')
               return;
            else if (text.charAt(i) >= '0' && text.charAt(i) <= '9')
            {
               super.insertString(pos++, "" + text.charAt(i), attrs);
            }
            else if (text.charAt(i) == '.' && getText(0, getLength()).indexOf('.') == -1)
            {
               super.insertString(pos++, "" + text.charAt(i), attrs);
            }
            else if (pos == 0 && text.charAt(i) == '-')
            {
               super.insertString(pos++, "-", attrs);
            }
      }

   }

}
