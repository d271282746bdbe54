package com.velbelix.swing.table;

import com.velbelix.swing.JOkCancelDialog;
import com.velbelix.swing.Util;
import com.velbelix.swing.editors.hexeditor.JHexEditorPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Modal Dialog used by ByteArrayEditor to edit a byte[]
 */
class JHexEditorDialog extends JOkCancelDialog {

	private static final long serialVersionUID = 1L;
	protected JHexEditorPane editor; // Dies ist die editierbare Komponente
	protected JTable ownerTable; // Falls die komponente modal erzeugt wird ist dies die Tabelle
	protected TableCellEditor tableCellEditor; // the underlying CellEditor, pressing OK will call "stopCellEditing"

	/**
	 * Constructor with or without ownerTable.
	 * Cancel und OK-Button Handling for modal usage.
	 */
	public JHexEditorDialog(JTable ownerTable, TableCellEditor tableCellEditor) {

		// Created non-modal, so setVisible in ByteArrayEditor returns at once.
		super(Util.getDialog(ownerTable), "Binary Data", false);

		this.ownerTable = ownerTable;
		this.tableCellEditor = tableCellEditor;
		editor = new JHexEditorPane(true);
		getCustomPanel().add(editor, BorderLayout.CENTER);
		// The window close button goes to cancel below, so the table edit is always ended too.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				butCancelActionPerformed(null);
			}
		});
		setSize(700, 480); // default size
	}

	/*
	 * Handles OK button action
	 */
	protected void butOkActionPerformed(ActionEvent e) {
		// The cell editor is stopped before the dialog closes, so the table reads the data while
		// it is still set.
		tableCellEditor.stopCellEditing(); // Verlasse Tabelle, Editor vorher speichern..
		super.butOkActionPerformed(e);
	}

	/*
	 * Handles cancel button action
	 */
	protected void butCancelActionPerformed(ActionEvent e) {
		tableCellEditor.cancelCellEditing(); // Verlasse Tabelle, ohne zu  speichern
		super.butCancelActionPerformed(e);
	}
}
