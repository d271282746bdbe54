/*
 * Keeps a properties tree's selection on the current node while that node's editor fails its
 * check, and otherwise defers to the base tree's selection handling. Afterwards the shared title
 * label shows the selected node's name. The dialog also calls the handler with a null event when a
 * tab changes.
 */
package com.velbelix.swing.config;

import com.velbelix.swing.tree.DynamicTreeNode;
import com.velbelix.swing.tree.JControlTree;

import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;

/**
 *
 * @see PropertiesNode
 * 
 */
public class JPropertiesTree extends JControlTree
{
	private static Logger log = Logger.getLogger(JPropertiesTree.class.getName());
	protected JLabel lbPropTitel = new JLabel();
	/**
	 * Set while the handler runs, so the reselection it triggers returns at once.
	 */
	private boolean bSelChanging;

	public JPropertiesTree(DynamicTreeNode root, JLabel lbPropTitel, JPanel propPanelContainer)
	{
		super(root, propPanelContainer);
		this.lbPropTitel = lbPropTitel;
	}

	@Override
	public void treeNodeSelectionChanged(TreeSelectionEvent e)
	{
		// ignore re-entrant calls caused by restoring the previous selection
		if(bSelChanging)
			return;
		
		try
		{
			bSelChanging = true;
			PropertiesNode newSelNode = (PropertiesNode) getLastSelectedPathComponent();
			// A move is refused only when the old node has an editor and its check fails.
			// Reselecting the same node passes through.
			if(this.selNode != null && this.selNode != newSelNode && ((PropertiesNode)this.selNode).getPropertiesEditor() != null && !((PropertiesNode)this.selNode).getPropertiesEditor().check())
			{
				setSelected(this.selNode,true);
				if (isEditing())
					getCellEditor().cancelCellEditing();
			}
			else
			{
				super.treeNodeSelectionChanged(e);
			}
			lbPropTitel.setText((this.selNode == null) ? "" : this.selNode.toString());
		}
		finally
		{
			// Cleared in finally so that an exception cannot leave later selections ignored.
			bSelChanging = false;
		}
	}

	protected void clearSelectedNode()
	{
		this.selNode = null;
	}
}
