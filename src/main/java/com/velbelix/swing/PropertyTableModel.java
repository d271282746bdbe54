package com.velbelix.swing;

import javax.swing.table.DefaultTableModel;

/**
 * Table model in which the first column is read-only and every other column is editable.
 */
class PropertyTableModel extends DefaultTableModel {

   public PropertyTableModel(int numRows, int numColumns) {
      super(numRows, numColumns);
   }
   
   public boolean isCellEditable(int rowIndex, int columnIndex) {
      if (columnIndex == 0)
         return false;
      else
         return true;
   }

}
