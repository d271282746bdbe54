/*
 * Lets a user mark a day of a month table as a holiday by double-clicking it, instead of editing
 * the cell inline. When the table is an editable Holiday, getTableCellEditorComponent builds a
 * JHolidayEditor for the table's year and month and its selected day, then shows it. The dialog
 * reads the current holiday state and description, and writes them back to the Holiday when OK is
 * pressed. The cell itself always gets the table's renderer component, so its look does not change
 * while it is being edited.
 */
package com.velbelix.swing.table;

import com.velbelix.swing.JOkCancelDialog;
import com.velbelix.swing.JStringField;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class MonthTableCellEditor extends DefaultCellEditor
{
    public MonthTableCellEditor()
    {
      super(new JCheckBox()); // we don't care about this editor at all
      // Two clicks are needed before a dialog opens, so a single click only selects a day.
      setClickCountToStart(2);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
      if (table instanceof Holiday && ((Holiday)table).isEditable())
      {
        MonthTableModel monthModel = (MonthTableModel)table.getModel();
        // The table must also be a JMonthTable and its model a MonthTableModel, or these casts
        // throw ClassCastException.
        JHolidayEditor           dialog  = new JHolidayEditor((Holiday)table, monthModel.getYear(), monthModel.getMonth(), ((JMonthTable)table).getSelectedDay());
        
        dialog.centerDialog();
        dialog.setVisible(true);
      }
      // Whether or not the dialog ran, the cell shows the renderer's output drawn as selected and
      // focused, so there is no separate editing widget.
      TableCellRenderer cellRenderer = table.getCellRenderer(row, column);
      
      return cellRenderer.getTableCellRendererComponent(table, value, true, true, row, column);
    }
    /**
     * Dialog for marking one day as a holiday, optionally as a fixed one stored under YEAR_FIX_DAY
     * so it applies to every year.
     */
    class JHolidayEditor extends JOkCancelDialog
    {
      JCheckBox     cbIsHoliday;
      JCheckBox     cbIsFixday;
      JStringField  tfDescription = new JStringField(20);
      
      /**
       * The Holiday that is read when the dialog opens and written when OK is pressed.
       */
      Holiday       holiday;
      /**
       * Starts as the shown year, but updateHoliday overwrites it with YEAR_FIX_DAY when the fixed
       * box is checked.
       */
      int           year;
      int           month;
      int           day;
      /**
       * Remembers whether the day was a fixed holiday when opened, so clearing the fixed box can
       * remove the YEAR_FIX_DAY entry.
       */
      boolean       initialFixday = false;
      
      public JHolidayEditor(Holiday holiday, int year, int month, int day)
      {
        super("Feiertag bestimmen");
        
        this.holiday  = holiday;
        this.year     = year;
        this.month    = month;
        this.day      = day;
        
        // The initial checked state comes from the lookup for this particular year.
        cbIsHoliday   = new JCheckBox("ist Feiertag", holiday.isHoliday(year, month, day));
        
        JLabel      lbDescription = new JLabel("Bezeichnung:");
        // Fixed holidays are looked up with YEAR_FIX_DAY; without fixed-holiday support this stays
        // false.
        if (holiday.handlesFixHolidays()) initialFixday = holiday.isHoliday(Holiday.YEAR_FIX_DAY, month, day);
        // A fixed entry's description takes precedence, so a fixed holiday shows its text even
        // when it has no entry for the shown year.
        if (initialFixday) tfDescription.setText(holiday.getDescription(Holiday.YEAR_FIX_DAY, month, day));
        else               tfDescription.setText(holiday.getDescription(year, month, day));
        cbIsFixday = new JCheckBox("Fixer Feiertag", initialFixday);
        // Runs once before the listener is added, so the text field and fixed box start in the
        // enabled or disabled state that matches the first checkbox.
        cbHolidayStateChanged();
        cbIsHoliday.addItemListener(new ItemListener()
        {
          public void itemStateChanged(ItemEvent e)
          {
            cbHolidayStateChanged();
          }
        });
        
        JPanel      panel     = getCustomPanel();
        GridBagLayout       gridbag   = new GridBagLayout();
        GridBagConstraints  gridBagConst;
        
        panel.setLayout(gridbag);
        gridBagConst = new GridBagConstraints(); 
        
        // The constraints object is reused: the holiday box goes in row 0, column 1, the label and
        // text field in row 1, and the fixed box in row 2, column 0; gridy stays 1 for the text
        // field because only gridx is changed.
        gridBagConst.gridx = 1; gridBagConst.gridy = 0; gridBagConst.insets = new Insets( 10, 0, 0, 0 );
        cbIsHoliday.setHorizontalAlignment(JCheckBox.LEFT);
        gridbag.setConstraints(cbIsHoliday, gridBagConst);
        panel.add( cbIsHoliday);
        
        gridBagConst.gridx = 0; gridBagConst.gridy = 1; gridBagConst.insets = new Insets( 10, 15, 10, 10);
        gridbag.setConstraints(lbDescription, gridBagConst);
        panel.add(lbDescription);
        gridBagConst.gridx = 1; gridBagConst.insets = new Insets( 10, 0, 10, 15);
        gridbag.setConstraints(tfDescription, gridBagConst);
        panel.add(tfDescription);
        // When the box is not added it still exists, unchecked because initialFixday stayed false,
        // so updateHoliday writes under the real year.
        if (holiday.handlesFixHolidays())
        {
          gridBagConst.gridx = 0; gridBagConst.gridy = 2; gridBagConst.insets = new Insets( 0, 15, 0, 0);
          gridbag.setConstraints(cbIsFixday, gridBagConst);
          panel.add(cbIsFixday);
        }
        // The Holiday is changed only through this OK listener.
        getButton(BUT_OK).addActionListener(new ActionListener() 
        {
          public void actionPerformed(ActionEvent e)
          {
            updateHoliday();
          }
        } );
        
        this.pack();
      }
      /**
       * Unchecking the holiday box clears the description, so text typed before unchecking is lost
       * even if the box is checked again.
       */
      private void cbHolidayStateChanged()
      {
        if (cbIsHoliday.isSelected())
        {
          tfDescription.setEnabled(true);
          tfDescription.setBackground(Color.white);
          cbIsFixday.setEnabled(true);
        }
        else
        {
          tfDescription.setText("");
          tfDescription.setEnabled(false);
          tfDescription.setBackground(Color.lightGray);
          cbIsFixday.setEnabled(false);
        }
      }
      /**
       * Order matters: the old fixed entry is cleared first, then year is switched to YEAR_FIX_DAY
       * when fixed is selected, and the state and description are written under that year.
       */
      private void updateHoliday()
      {
        // For example, if the day was fixed and the fixed box is now cleared, the YEAR_FIX_DAY
        // entry is removed first, and then the state is written for the concrete year.
        if (initialFixday && !cbIsFixday.isSelected()) holiday.setIsHoliday(Holiday.YEAR_FIX_DAY, month, day, false);  
        if (cbIsFixday.isSelected()) year = Holiday.YEAR_FIX_DAY;
        holiday.setIsHoliday(year, month, day, cbIsHoliday.isSelected());
        // The description is written only for a holiday, so unchecking leaves any stored
        // description as it was.
        if (cbIsHoliday.isSelected()) holiday.setDescription(year, month, day, tfDescription.getText());
      }
    }
}
