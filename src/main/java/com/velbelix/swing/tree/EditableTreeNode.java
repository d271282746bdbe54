package com.velbelix.swing.tree;

import javax.swing.Icon;

/**
 * Tree node whose name can be edited by the user.
 */
public interface EditableTreeNode {

	/**
	 * Return true if the node is editable. Editable means, that its name can be changed by the user.
	 */
	boolean isEditable();
	
	/**
	 * Check if a name is well formed. Throws an exception if not.
	 * @param name
	 * @throws Exception
	 */
	void checkName(String name) throws Exception;
	/**
	 * Return the name (object as seen by the user).
	 */
	String getName();

	/**
	 * Set the name of the object represented by this node. 
	 * @param name
	 * @throws Exception
	 */
	void setName(String name) throws Exception;
	
	/**
	 * Return the icon for the tree
	 * @param expanded
	 */
	Icon getNodeImage(boolean expanded);
}
