package com.velbelix.swing.tree;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * Tree node that supplies what a JControlTree shows for it: its icon, tooltip, popup menu and
 * detail view.
 */
public interface RendingTreeNode {

	/**
	 * The component shown beside the tree while the node is selected, or null for none.
	 */
	Component getDetailView();

	/**
	 * The node's context menu, or null for none.
	 */
	JPopupMenu getPopupMenu();

	/**
	 * The icon for the node, given whether it is shown expanded.
	 */
	Icon getNodeImage(boolean expanded);

	/**
	 * TreeNodeRenderer sets this on the row as it is.
	 */
	String getToolTipText();
}
