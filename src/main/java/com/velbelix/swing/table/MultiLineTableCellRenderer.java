/*
 * Draws a text cell as one shared, read-only JBlowUpTextField. It shows only the text before the
 * first line break, adding "..." if it was cut there. It then trims the result to
 * maxShownTextLength characters, ending with "...". Selected cells take the table's selection
 * colours, and other cells are black on white.
 */
package com.velbelix.swing.table;

import com.velbelix.swing.JBlowUpTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class MultiLineTableCellRenderer extends DefaultTableCellRenderer
{
  private static Logger       log               = Logger.getLogger(MultiLineTableCellRenderer.class.getName());
  
  private JBlowUpTextField        butfField;
  private int                     maxShownTextLength;
  
  public MultiLineTableCellRenderer(int maxShownTextLength, 
                                    int buttonLocation,
                                    Dimension editDialogSize)
  {
    super();
    // One field is reused for every cell, so each call has to set its text, editability, border
    // and colours again.
    butfField = new JBlowUpTextField("", buttonLocation, editDialogSize);
    
    butfField.setTextFieldBorder(BorderFactory.createEmptyBorder());
    this.maxShownTextLength = maxShownTextLength;
  }
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    if (value == null) 
    {
      butfField.setText("");
    }
    else 
    {
      String strValue  = (String)value;
      int iLineBreakPos = strValue.indexOf('\n');
      
      // For example, "ab\ncd" becomes "ab...". A break at index 0 is not cut, because the test is
      // > 0.
      if (iLineBreakPos > 0)
      {
        strValue = strValue.substring(0, iLineBreakPos) + "...";
      }
      // For example, with a maximum of 10, a 12-character string becomes its first 9 characters
      // plus "...". The maximum must be at least 1, or substring throws.
      if (strValue.length() > maxShownTextLength)
      {
        butfField.setText(strValue.substring(0, maxShownTextLength-1) + "...");
      }
      else
      {
        butfField.setText(strValue);
      }
    }
    butfField.setEditable(false);
    butfField.setBorder(null);
    
    if (isSelected) 
    {
      butfField.setBackground(table.getSelectionBackground());
      butfField.setForeground(table.getSelectionForeground());
    }
    else
    {
      butfField.setBackground(Color.white);
      butfField.setForeground(Color.black);
    }
    return butfField;
  }
}
