/*
 * Lets the default tree renderer set text, colours and selection, then gives each RendingTreeNode
 * value its own icon and tooltip in place of the defaults.
 */
package com.velbelix.swing.tree;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders a RendingTreeNode with its own icon and tooltip; other values render as usual.
 */
public class TreeNodeRenderer extends DefaultTreeCellRenderer {

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// The cast holds because DefaultTreeCellRenderer is itself a JLabel and returns itself.
		JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (value instanceof RendingTreeNode) {
			RendingTreeNode node = (RendingTreeNode) value;
			// A null icon from the node clears the default one rather than keeping it.
			label.setIcon(node.getNodeImage(expanded));
			label.setToolTipText(node.getToolTipText());
		}
		return label;
	}
}
