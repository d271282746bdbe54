/*
 * Lets a table model provide tooltip text for any given cell.
 */
package com.velbelix.swing.table;

public interface ToolTipTableModel
{
  public String getToolTipAt(int row, int column);
}
