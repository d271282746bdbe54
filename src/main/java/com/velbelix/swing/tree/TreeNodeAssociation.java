package com.velbelix.swing.tree;

/**
 * A link between a node of a source tree and a node of a target tree, each given by its path of
 * node names with the root left out, e.g. "/a/b".
 */
public class TreeNodeAssociation {

	/**
	 * Public and mutable; the association holds only the two paths, no reference to the nodes.
	 */
	public String sourceTreeNode;
	public String targetTreeNode;

	public TreeNodeAssociation(String sourceTreeNode, String targetTreeNode) {
		this.sourceTreeNode = sourceTreeNode;
		this.targetTreeNode = targetTreeNode;
	}
}
