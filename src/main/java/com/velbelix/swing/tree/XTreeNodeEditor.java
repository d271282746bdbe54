package com.velbelix.swing.tree;

import com.velbelix.swing.JOptionDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellEditor;

/**
 * Manages editing of nodes in a tree.
 * The convention is manualy restricted to JTree where the node clicked
 * is the selected node (for a JTree it is, by default). Clicking on a selected node
 * acts as editing the tree cell, but in fact, in prepareEditor the label
 * is replaced with a textfield and this start the editing of the node.
 */
public class XTreeNodeEditor extends JLabel implements TreeCellEditor, ActionListener {

	private static Logger log = Logger.getLogger(XTreeNodeEditor.class.getName());

	// fields
	protected JTree tree = null;
	protected EditableTreeNode node;
	protected JTextField editor = null;
	protected long lastClick = 0;
	protected Vector<CellEditorListener> listeners = null;

	/**
	 * Creates a new tree cell editor. tree must not be null.
	 */
	public XTreeNodeEditor(JTree tree) {
		this.tree = tree;
		listeners = new Vector<CellEditorListener>();
	}

	/**
	 * Returns the component used for editing as a label with the given rendering icon and
	 * the name of the node, or null if the value is not an editable node.
	 */
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
		if (value instanceof EditableTreeNode) {
			node = (EditableTreeNode) value;

			String displayValue = node.getName();
			// The trailing blanks widen the label, which leaves room for the text field that
			// doLayout places over the text area.
			setText(displayValue + "     ");
			setIcon(node.getNodeImage(expanded));

			Font font = tree.getFont();
			setFont(font);
			return this;
		} else
			return null;
	}

	/**
	 * Applies the edited text as the node's name and returns the node.
	 */
	public Object getCellEditorValue() {
		// Without an open text field the node is returned unchanged. A rejected name is reported
		// in a dialog and the node keeps its old name.
		if (node != null && editor != null) {
			try {
				node.setName(editor.getText());
			} catch (Exception ex) {
				JOptionDialog.showException("Validation Failed", ex);
			}
		}
		return node;
	}

	/**
	 * Returns true if the node can be edited. This method
	 * returns true only for mouse events, if the selected node is
	 * editable and if the previous click was on this node more than 500 ms ago.
	 */
	public boolean isCellEditable(EventObject evt) {
		if (evt instanceof MouseEvent) {
			if (!(tree.getLastSelectedPathComponent() instanceof EditableTreeNode)) {
				// Clearing node makes the next click on an editable node count as a first click
				// again.
				node = null;
				return false;
			}
			EditableTreeNode newNode = (EditableTreeNode) tree.getLastSelectedPathComponent();
			if (newNode.isEditable()) {
				if (node == null || node != newNode) {
					// First click on a different editable node only records the node and time;
					// editing starts on a later click on the same node.
					lastClick = System.currentTimeMillis();
					node = newNode;
					return false;
				}
				node = newNode;
				// A second click more than 500 ms after the first starts editing, so a quick
				// double click is left to the tree. lastClick is reset to 0, so any later click on
				// the same node also counts as slow.
				if (System.currentTimeMillis() - lastClick > 500) {
					lastClick = 0;
					// Uses the node's toString(), not getName() as the label does, so the text
					// field may start with a different text than the label showed.
					prepareEditor(node.toString());
					((MouseEvent) evt).consume();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Replaces the drawing label with a text field.
	 *
	 * @param nodeName, the name of the node to be displayed in the editing mode. This is user object's toString().
	 */
	protected void prepareEditor(String nodeName) {
		editor = new JTextField();
		editor.setText(nodeName);
		editor.addActionListener(this);
		editor.setBorder(BorderFactory.createLineBorder(Color.black));
		editor.selectAll();
		editor.setFont(tree.getFont());

		add(editor);
		revalidate();
		// The text field is added to this label before the tree is told to edit, so the returned
		// editor component already holds it.
		tree.startEditingAtPath(tree.getSelectionPath());
	}

	/**
	 * Removes the edit text field.
	 */
	protected void removeEditor() {
		if (editor != null) {
			remove( editor );
			editor.setVisible(false);
			editor = null;
			node = null;
		}
	}

	/**
	 * Overrides JLabel.doLayout to layout the editor.
	 */
	public void doLayout() {
		super.doLayout();
		if (editor != null) {
			// The text field starts after the icon and the gap. With a 16 px icon and a 4 px gap
			// it starts at x = 20 and takes the rest of the width.
			int offset = getIconTextGap();
			if (getIcon() != null)
				offset += getIcon().getIconWidth();
			Dimension cSize = getSize();
			editor.setBounds(offset, 0, cSize.width - offset, cSize.height);
		}
	}

	/**
	 * Always returns true.
	 */
	public boolean shouldSelectCell(EventObject evt) {
		return true;
	}

	/**
	 * Notifies all listeners that have registered interest for notification on this
	 * event type.
	 */
	public boolean stopCellEditing() {
		ChangeEvent e = new ChangeEvent(this);
		for (int k = 0; k < listeners.size(); k++)
			listeners.elementAt(k).editingStopped(e);
		removeEditor();
		return true;
	}

	/**
	 * Cancels the cell editing.
	 * Notifies all listeners that have registered interest for notification on this
	 * event type.
	 */
	public void cancelCellEditing() {
		ChangeEvent e = new ChangeEvent(this);
		for (int k = 0; k < listeners.size(); k++)
			listeners.elementAt(k).editingCanceled(e);
		removeEditor();
	}

	/**
	 * Adds <b>l</b> listener to the listeners list.
	 */
	public void addCellEditorListener(CellEditorListener l) {
		listeners.addElement(l);
	}

	/**
	 * Removes <b>l</b> from the listeners list.
	 */
	public void removeCellEditorListener(CellEditorListener l) {
		listeners.removeElement(l);
	}

	/**
	 * Called if the user pressed enter in the editing field.
	 * Stoppes the cell editing and the Tree editing too.
	 */
	public void actionPerformed(ActionEvent e) {
		stopCellEditing();
		// Enter stops this editor and then the tree's editing session.
		tree.stopEditing();
	}
}
