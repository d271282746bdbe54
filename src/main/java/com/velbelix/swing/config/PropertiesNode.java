/*
 * Tree node that carries an optional properties editor. The dialog walks these nodes to resolve
 * and reset the editors, and the editor is also the node's detail view.
 */
package com.velbelix.swing.config;

import com.velbelix.swing.tree.DynamicTreeNode;

import java.awt.Component;

import javax.swing.Icon;

public class PropertiesNode extends DynamicTreeNode
{
	private PropertiesEditor propEditor;

	/**
	 * create a virtual root node for properties tree
	 * @param name
	 */
	public PropertiesNode(String name)
	{
		this(null, name, true, null);
	}

	public PropertiesNode(PropertiesNode parent, String name, boolean allowsChildren, PropertiesEditor editor)
	{
		super(parent, allowsChildren);
		this.name = name;
		this.propEditor = editor;
	}

	public PropertiesEditor getPropertiesEditor()
	{
		return propEditor;
	}

	@Override
   public Component getDetailView()
	{
		// A null editor gives null, while an editor that is not a Component throws
		// ClassCastException.
		return (Component) propEditor;
	}

	@Override
   public Icon getNodeImage(boolean isExpanded)
	{
		return null;
	}

	@Override
   public boolean isEditable()
	{
		return false;
	}
}
