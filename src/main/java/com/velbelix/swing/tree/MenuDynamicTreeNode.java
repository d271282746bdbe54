package com.velbelix.swing.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Context menu of a DynamicTreeNode: one item per label, "Separator" for a separator. It handles
 * Move Up, Move Down and Remove itself; subclasses add items and pass on the labels they do not
 * handle.
 */
public class MenuDynamicTreeNode extends JMenu implements ActionListener {

	protected static final String MOVE_UP = "Move Up";
	protected static final String MOVE_DOWN = "Move Down";
	protected static final String REMOVE = "Remove";
	protected static final String SEPARATOR = "Separator";

	private DynamicTreeNode node;

	/**
	 * @param entries the item labels; null gives Move Up, Move Down, a separator and Remove
	 */
	public MenuDynamicTreeNode(DynamicTreeNode node, String[] entries) {
		this.node = node;
		if (entries == null)
			entries = new String[] { MOVE_UP, MOVE_DOWN, SEPARATOR, REMOVE };
		for (int i = 0; i < entries.length; i++) {
			// Labels are compared with equals, so entries must not hold null; a separator entry
			// gets no item and no listener.
			if (entries[i].equals(SEPARATOR)) {
				addSeparator();
				continue;
			}
			JMenuItem item = new JMenuItem(entries[i]);
			item.addActionListener(this);
			add(item);
			// Enabled states are fixed when the menu is built: Move Up is off on a first child,
			// Move Down on a last child, and Remove on the root and on nodes that are not
			// removeable.
			if (entries[i].equals(MOVE_UP))
				item.setEnabled(node.getParent() != null && node.getParent().getIndex(node) > 0);
			else if (entries[i].equals(MOVE_DOWN))
				item.setEnabled(node.getParent() != null && node.getParent().getIndex(node) < node.getParent().getChildCount() - 1);
			else if (entries[i].equals(REMOVE))
				item.setEnabled(node.getParent() != null && node.isRemoveable());
		}
	}

	public void actionPerformed(ActionEvent e) {
		// Dispatch goes by the item's text, so labels other than the three fall through here
		// untouched for a subclass to handle.
		String label = ((JMenuItem) e.getSource()).getText();
		if (label.equals(MOVE_UP))
			node.moveUp();
		else if (label.equals(MOVE_DOWN))
			node.moveDown();
		else if (label.equals(REMOVE))
			node.remove(true);
	}
}
