/*
 * Draws one day cell of a month table. Empty cells get the default panel background and no
 * tooltip. Day cells get a tooltip such as "5. March 2024". Monday-to-Friday cells that are not
 * holidays are plain black, while weekends and days that the table, as a Holiday, reports as
 * holidays are bold red. Selected cells use a dark blue background.
 */
package com.velbelix.swing.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class MonthTableCellRenderer extends DefaultTableCellRenderer
{
  /**
   * The background of a fresh JPanel, so empty cells match the surrounding panel colour.
   */
  private Color       bgColorDisabled = new JPanel().getBackground();
  private Color       bgColorSelected = new Color(0,0,160);
  
  public MonthTableCellRenderer()
  {
    setOpaque(true);
    setHorizontalAlignment(SwingConstants.CENTER);
  }
  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    setText(value == null ? "" : value.toString());
    if (value == null || value.toString().equals(""))
    {
      setBackground(bgColorDisabled);
      setToolTipText(null);
    }
    else
    {
      MonthTableModel model = (MonthTableModel)table.getModel();
      setToolTipText(value + ". " + model.getMonthName() + " " + model.getYear());
      
      boolean isHoliday = false;
      
      Holiday     holiday = null;
      // A table that is not a Holiday fails the cast, and holiday stays null, so no holiday check
      // is made.
      try                 {  holiday = (Holiday)table; } 
      catch (Exception e) {  holiday = null; }
      
      if (holiday != null) 
      {
        MonthTableModel monthModel = (MonthTableModel)table.getModel();
        // The value has to be an Integer, as MonthTableModel returns for day cells.
        isHoliday = holiday.isHoliday(monthModel.getYear(), monthModel.getMonth(), (Integer) value);
      }
      // Columns 0 to 4 are Monday to Friday, following the model's Monday-first column order.
      if (column <= 4 && !isHoliday)
      {
        setFont(getFont().deriveFont(Font.PLAIN));
        
        if (isSelected)
        { 
          setBackground(bgColorSelected);
          setForeground(Color.white);
        }
        else
        {
          setBackground(Color.white);
          setForeground(Color.black);
        }
      }
      else
      {
        setFont(getFont().deriveFont(Font.BOLD));
        
        if (isSelected)
        { 
          setBackground(bgColorSelected);
          setForeground(new Color(255,128,128));
        }
        else
        {
          setBackground(Color.white);
          setForeground(Color.red);
        }
      }
    }
    return this;
  }
}
