/*
 * Text field that accepts only the digits 0–9 and the lowercase letters a–f; setText turns null or
 * empty text into "0". A navigation filter, installed when the document is created, steps the
 * caret so that it jumps over every position with index % 3 == 2. The filter's methods print to
 * standard output, and its moveDot does not call the bypass.
 */
package com.velbelix.swing.text;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.NavigationFilter;
import javax.swing.text.PlainDocument;
import javax.swing.text.Position;

public class JHexField extends JTextField
{

   class MyNavigationFilter extends NavigationFilter
   {

      /**
       * @see javax.swing.text.NavigationFilter#getNextVisualPositionFrom(javax.swing.text.JTextComponent, int,
       *      javax.swing.text.Position.Bias, int, javax.swing.text.Position.Bias[])
       */
      public int getNextVisualPositionFrom(JTextComponent text, int pos,
            Position.Bias bias, int direction, Position.Bias[] biasRet)
      {
         System.out.println("next " + pos);
         // Moving right from an index with pos % 3 == 2 jumps two places, for example from 2 to 4.
         // Every direction other than EAST, including up and down, is handled as a move to the
         // left.
         if (direction == SwingConstants.EAST)
         {
            if (pos % 3 == 2)
               return pos + 2;
            return pos + 1;
         }
         if (pos == 0)
            return 0;
         // Moving left from a multiple of 3 steps back two places, for example from 3 to 1;
         // position 0 stays at 0.
         if (pos % 3 == 0)
            return pos - 2;
         return pos - 1;
      }

      /**
       * @see javax.swing.text.NavigationFilter#moveDot(javax.swing.text.NavigationFilter.FilterBypass, int,
       *      javax.swing.text.Position.Bias)
       */
      public void moveDot(NavigationFilter.FilterBypass fb, int dot,
            Position.Bias bias)
      {
         System.out.println("move");
      }

      /**
       * @see javax.swing.text.NavigationFilter#setDot(javax.swing.text.NavigationFilter.FilterBypass, int,
       *      javax.swing.text.Position.Bias)
       */
      public void setDot(NavigationFilter.FilterBypass fb, int dot,
            javax.swing.text.Position.Bias bias)
      {
         System.out.println("set");
         // The superclass passes the new dot on to the bypass, so setDot does move the caret.
         super.setDot(fb, dot, bias);
      }

   }

   public JHexField(int cols)
   {
      super(cols);
   }

   public JHexField()
   {}

   public void setText(String txt)
   {
      if (txt == null || txt.equals(""))
         super.setText("0");
      else
         super.setText(txt);
   }

   protected Document createDefaultModel()
   {
      // The JTextField constructor calls createDefaultModel, so every instance gets this filter
      // during construction.
      MyNavigationFilter myNavigationFilter = new MyNavigationFilter();
      setNavigationFilter(myNavigationFilter);
      return new HexDocument();
   }

   class HexDocument extends PlainDocument
   {
      public void insertString(int offs, String text, AttributeSet attrs) throws BadLocationException
      {
         if (text == null)
            return;
         // pos counts only the inserted characters, so a refused one leaves no gap.
         int pos = offs;
         for (int i = 0; i < text.length(); i++)
            if (text.charAt(i) >= '0' && text.charAt(i) <= '9' || text.charAt(i) >= 'a' && text.charAt(i) <= 'f')
            {
               super.insertString(pos++, "" + text.charAt(i), attrs);
            }
      }
   }

   public static void main(String[] arg)
   {
      JFrame f = new JFrame();
      f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      f.setContentPane(new JHexField(10));
      f.pack();
      f.setVisible(true);
   }

}
