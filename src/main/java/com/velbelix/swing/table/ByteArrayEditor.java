package com.velbelix.swing.table;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Open a JHexEditorDialog to edit byte array.
 * Modal editor, but returns stopCellEditing()
 */
public class ByteArrayEditor extends DefaultCellEditor {
	private JTable ownerTable;
	private JHexEditorDialog dialog;
	private TableCellRenderer renderer = new ByteArrayRenderer();

	public ByteArrayEditor(JTable ownerTable) {
		// Only satisfies the superclass constructor; the dialog does the editing.
		super(new JCheckBox()); // never used
		this.ownerTable = ownerTable;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		// All we have to do here is to open the modal dialog
		openEditor((byte[]) value);

		// render as normal
		return renderer.getTableCellRendererComponent(table, value, isSelected, true, row, column);
	}

	/**
	 * Open the editor with editValue
	 * @param editValue the bytes to edit
	 */
	public void openEditor(byte[] editValue) {
		if (dialog == null) {
			// Created once and reused for every later edit of this editor.
			dialog = new JHexEditorDialog(ownerTable, this);
		}

		dialog.editor.setData(editValue);
		dialog.editor.initFocus();

		dialog.setLocationRelativeTo(dialog.ownerTable);
		dialog.setVisible(true);
		// User has pressed CANCEL or OK, check return value in getCellEditorValue()
	}

	@Override
	public Object getCellEditorValue() {
		// Throws NullPointerException if called before openEditor has created the dialog.
		return dialog.editor.getData();
	}
}
