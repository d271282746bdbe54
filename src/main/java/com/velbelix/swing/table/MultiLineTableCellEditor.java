/*
 * Edits a text cell through a JBlowUpTextField, which replaces the checkbox given to
 * DefaultCellEditor and becomes the editor component. A single click starts editing. Pressing the
 * field's edit-dialog button calls stopCellEditing, so the table takes the field's text as the new
 * value.
 */
package com.velbelix.swing.table;

import com.velbelix.swing.JBlowUpTextField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class MultiLineTableCellEditor extends DefaultCellEditor 
{
  private static Logger	log               = Logger.getLogger(MultiLineTableCellEditor.class.getName());								
  
  public MultiLineTableCellEditor(Dimension editDialogSize)
  {
    super(new JCheckBox()); // we don't care about this editor at all
    setClickCountToStart(1);
    // Overwrites DefaultCellEditor's protected editorComponent, so the component returned to the
    // table is this field.
    editorComponent = new JBlowUpTextField("", JBlowUpTextField.BUT_LOCATION_RIGHT, editDialogSize);
    ((JBlowUpTextField)editorComponent).addEditDialogButtonActionListener(new ActionListener() 
    {
  		public void actionPerformed(ActionEvent e) 
  		{ 
  		  stopCellEditing();
  		}
    } );
  }
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    ((JBlowUpTextField)editorComponent).setText(value == null ? "" : (String)value);
    return editorComponent;
  }

  public Object getCellEditorValue()
  {
    return new String(((JBlowUpTextField)editorComponent).getText());
  }
}
