/*
 * A Swing tree node that keeps its own parent link, its children and a reference to the owning
 * JControlTree, and reports each insert, removal or reorder to that tree's model. The add methods
 * set the child's parent and insert it. They pass the tree reference down the child's subtree,
 * then fire nodesWereInserted and select the child. The DontRefreshTree variants skip the event,
 * which suits building detached subtrees such as clones. Path strings built from toString or names
 * serve as tooltips and drag payload. Removal visits the subtree so each descendant's
 * nodeWillBeRemoved runs before its parent's.
 */
package com.velbelix.swing.tree;

import com.velbelix.swing.JBaseDialog;
import com.velbelix.swing.Util;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Node of a JControlTree. A subclass typically looks like
 * public class MyNode extends DynamicTreeNode { public MyNode() { super(null, false); } }
 * and overrides getPopupMenu() to offer its own operations.
 */
public class DynamicTreeNode extends DefaultMutableTreeNode
		implements RendingTreeNode, Transferable, EditableTreeNode {
	private static Logger log = Logger.getLogger(DynamicTreeNode.class.getName());
	/**
	 * The only flavor this node offers; getTransferData answers it with the node's path string.
	 */
	public static final DataFlavor DYN_NODE_FLAVOR = new DataFlavor(DynamicTreeNode.class, "DynamicTreeNode Type");
	/**
	 * Shared by every instance and read by getTransferDataFlavors and isDataFlavorSupported.
	 */
	public static DataFlavor[] flavors = {DYN_NODE_FLAVOR};
	/**
	 * Icons load once per class; the folder icons resolve relative to JBaseDialog's package, the
	 * leaf icon relative to this class.
	 */
	private static ImageIcon iconOpenFolder = new ImageIcon(JBaseDialog.class.getResource("openFolder.png"));
	private static ImageIcon iconClosedFolder = new ImageIcon(JBaseDialog.class.getResource("closedFolder.png"));
	private static ImageIcon iconLeaf = new ImageIcon(DynamicTreeNode.class.getResource("leaf.gif"));
	/**
	 * Null for detached nodes; the add and remove methods then skip model events, but moveUp,
	 * moveDown, expandAll and collapseAll dereference it and need an attached node.
	 */
	protected JControlTree tree;
	/**
	 * Hides the inherited field of the same name; getAllowsChildren and getNodeImage read this
	 * one.
	 */
	protected boolean allowsChildren;
	protected String name;

	public DynamicTreeNode() {
		this(null, null, true);
	}

	public DynamicTreeNode(DynamicTreeNode parent, boolean allowsChildren) {
		this(null, parent, allowsChildren);
	}

	/**
	 * Only sets this node's parent link; the parent's children are not changed, so the caller must
	 * still add the node through an add method.
	 */
	public DynamicTreeNode(JControlTree tree, DynamicTreeNode parent, boolean allowsChildren) {
		this.tree = tree;
		this.parent = parent;
		this.allowsChildren = allowsChildren;
		children = new Vector<>();
	}

	public DynamicTreeNode(JControlTree tree, DynamicTreeNode parent, String name, boolean allowsChildren) {
		this(tree, parent, allowsChildren);
		this.name = name;

	}

	/**
	 * Recurses so that every DynamicTreeNode in the subtree points to the same tree.
	 */
	public void setTree(JControlTree tree) {
		this.tree = tree;
		for (int i = 0; children != null && i < children.size(); i++)
			if (children.elementAt(i) instanceof DynamicTreeNode)
				((DynamicTreeNode) children.elementAt(i)).setTree(tree);
	}

	public void setParent(DynamicTreeNode parent) {
		this.parent = parent;
	}

	/**
	 * All direct children are checked before any recursion, so mismatches on this level are
	 * reported first, each in its own modal error dialog.
	 */
	public void checkRelationships() {
		for (int i = 0; children != null && i < children.size(); i++) {
			log.info("check relationship between " + this.getPathString() + " and child " + this.getChildAt(i));
			if (this.getChildAt(i).getParent() != this)
				JOptionPane.showMessageDialog(null,
						"The child " + this.getChildAt(i) + " does not reference its real parent " + this.getPathString(),
						"Inconsistent Relationship", JOptionPane.ERROR_MESSAGE);
		}
		for (int i = 0; children != null && i < children.size(); i++)
			if (this.getChildAt(i) instanceof DynamicTreeNode)
				((DynamicTreeNode) this.getChildAt(i)).checkRelationships();
	}

	/**
	 * Builds a detached copy with null tree and parent, cloning only DynamicTreeNode children; a
	 * child whose clone returns null is left out. The copy is a plain DynamicTreeNode unless a
	 * subclass overrides this.
	 */
	public Object clone() {
		DynamicTreeNode clone = new DynamicTreeNode(null, null, this.name, this.allowsChildren);
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof DynamicTreeNode) {
				DynamicTreeNode childClone = (DynamicTreeNode) ((DynamicTreeNode) child).clone();
				if (childClone != null)
					clone.addChildDontRefreshTree(childClone);
			}
		}
		return (Object) clone;
	}

	/**
	 * Example: children [a,b,c], moveUp(c) finds index 2, removes c and inserts it at 1, giving
	 * [a,c,b]; index 0 or -1 (not a child) returns unchanged.
	 */
	public void moveUp(TreeNode node) {
		int currIdx = children.indexOf(node);
		if (currIdx < 1)
			return;
		children.remove(node);
		children.add(currIdx - 1, node);
		tree.getTreeModel().nodeStructureChanged(this);
		tree.setSelected(node, true);
	}

	/**
	 * Needs a parent that is a DynamicTreeNode, which does the reordering.
	 */
	public void moveUp() {
		((DynamicTreeNode) parent).moveUp(this);
	}

	public void moveDown(TreeNode node) {
		int currIdx = children.indexOf(node);
		// Returns when the node is absent or already last; for [a,b,c], moveDown(a) gives [b,a,c].
		if (currIdx == -1 || currIdx + 1 == children.size())
			return;
		children.remove(node);
		children.add(currIdx + 1, node);
		tree.getTreeModel().nodeStructureChanged(this);
		tree.setSelected(node, true);
	}

	public void moveDown() {
		((DynamicTreeNode) parent).moveDown(this);
	}

	/**
	 * Pre-order: this path is expanded before its children; isLeaf is true when there are no
	 * children. Every child is cast, so all must be DynamicTreeNodes.
	 */
	public void expandAll() {
		if (this.isLeaf())
			return;
		tree.expandPath(tree.getTreePath(this));
		for (int i = 0; children != null && i < children.size(); i++)
			((DynamicTreeNode) children.elementAt(i)).expandAll();
	}

	/**
	 * Post-order: the children collapse before this path does.
	 */
	public void collapseAll() {
		if (this.isLeaf())
			return;
		for (int i = 0; children != null && i < children.size(); i++)
			((DynamicTreeNode) children.elementAt(i)).collapseAll();
		tree.collapsePath(tree.getTreePath(this));
	}

	/**
	 * Each level adds two spaces; a root "r" with child "a" and indent "" yields "r\n  a\n".
	 */
	public void printStructure(StringBuilder buf, String indent) {
		buf.append(indent + this.toString() + "\n");
		for (int i = 0; children != null && i < children.size(); i++)
			((DynamicTreeNode) children.get(i)).printStructure(buf, indent + "  ");
	}

	/**
	 * Override point for paste; by default it is a normal append.
	 */
	public void pasteChild(DynamicTreeNode child) {
		addChild(child);
	}

	/**
	 * The child is not taken out of any earlier parent's children, so the caller must detach it
	 * first.
	 */
	public void addChild(DynamicTreeNode child) {
		child.setParent(this);
		children.add(child);
		if (tree != null) {
			if (child.tree == null || child.tree != tree) {
				child.setTree(tree);
			}
			tree.getTreeModel().nodesWereInserted(this, new int[]{children.size() - 1});
			tree.setSelected(child, true);
		}
	}

	/**
	 * The index must lie between 0 and the child count, or Vector throws; the event reports that
	 * same index.
	 */
	public void addChild(int index, DynamicTreeNode child) {
		child.setParent(this);
		children.add(index, child);
		if (tree != null) {
			if (child.tree == null || child.tree != tree) {
				child.setTree(tree);
			}
			tree.getTreeModel().nodesWereInserted(this, new int[]{index});
			tree.setSelected(child, true);
		}
	}

	/**
	 * No model event or selection; use only when the tree is refreshed another way or the node is
	 * detached.
	 */
	public void addChildDontRefreshTree(DynamicTreeNode child) {
		child.setParent(this);
		children.add(child);
		if (tree != null && (child.tree == null || child.tree != tree))
			child.setTree(tree);
	}

	public void addChildDontRefreshTree(int index, DynamicTreeNode child) {
		child.setParent(this);
		children.add(index, child);
		if (tree != null && (child.tree == null || child.tree != tree))
			child.setTree(tree);
	}

	/**
	 * Appends the child; the tree model is only notified and the child selected
	 * if refreshTree is true.
	 */
	public void addChildToPosition(DynamicTreeNode child, boolean refreshTree) {
		child.setParent(this);
		children.add(child);
		if (tree != null) {
			if (child.tree == null || child.tree != tree) {
				child.setTree(tree);
			}
			if (refreshTree) {
				tree.getTreeModel().nodesWereInserted(this, new int[]{children.size() - 1});
				tree.setSelected(child, true);
			}
		}
	}

	/**
	 * Compares the name with any object's toString, so the argument need not be a node.
	 */
	public int compareTo(Object o) {
		return name.compareTo(o.toString());
	}

	/**
	 * Hook called on each node of a removed subtree, children before their parent.
	 */
	public void nodeWillBeRemoved() {
	}

	/**
	 * Only the node the user acted on asks for confirmation (when it has children), marks the tree
	 * busy and leaves its parent; descendants get false and run their hooks without being
	 * unlinked.
	 */
	public void remove(boolean isSourceOfCommand) {
		if (children != null && children.size() > 0 && isSourceOfCommand) {
			int choice = JOptionPane.showConfirmDialog(null, "Do you really want to remove this\nNode with all its dependents?",
					"Please confirm", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Only Yes removes; No or closing the dialog keeps the subtree.
			if (choice != JOptionPane.YES_OPTION)
				return;
		}
		// The finally block clears the busy state even if a hook throws.
		try {
			if (isSourceOfCommand)
				Util.setBusy(tree, true);
			for (int i = 0; children != null && i < children.size(); i++)
				((DynamicTreeNode) children.elementAt(i)).remove(false);
			this.nodeWillBeRemoved();
			if (parent != null && isSourceOfCommand) {
				((DynamicTreeNode) parent).removeChildReference(this);
			}
		} finally {
			if (isSourceOfCommand)
				Util.setBusy(tree, false);
		}
	}

	public String getPathString() {
		return getPathString(false);
	}

	/**
	 * The root gives "/", its child "a" gives "/a" and a grandchild "b" gives "/a/b"; the special
	 * case avoids "//a". The root's own name never appears.
	 */
	public String getPathString(boolean tokensAreNodeNames) {
		if (parent == null)
			return "/";
		String parentPath = ((DynamicTreeNode) parent).getPathString(tokensAreNodeNames);
		if (parentPath.equals("/"))
			return parentPath + (tokensAreNodeNames ? this.getName() : this.toString());
		return parentPath + "/" + (tokensAreNodeNames ? this.getName() : this.toString());
	}

	/**
	 * Like getPathString, but the root gives "" and there is no leading separator; with '.', the
	 * grandchild above becomes "a.b".
	 */
	public final String getPath(char separator) {
		if (parent == null)
			return "";
		String parentPath = ((DynamicTreeNode) parent).getPath(separator);
		if (parentPath.equals(""))
			return parentPath + this.toString();
		return parentPath + separator + this.toString();
	}

	/**
	 * Returns the next sibling, or else climbs to the nearest ancestor that has one; for
	 * root[a[a1], b], a1 yields b. Returns null past the last branch.
	 */
	public DynamicTreeNode getSuccessorExcludeChildren() {
		if (parent == null)
			return null;
		int thisIndex = parent.getIndex(this);
		if (parent.getChildCount() > thisIndex + 1)
			return (DynamicTreeNode) parent.getChildAt(thisIndex + 1);
		return ((DynamicTreeNode) parent).getSuccessorExcludeChildren();
	}

	public DynamicTreeNode getReferencedNode(String reference) {
		return getReferencedNode(reference, false);
	}

	/**
	 * The reference is relative to this node and has no leading slash. For "a/b", child "a" is a
	 * prefix followed by '/', so the search goes on in "a" with "b". Equality is tested first, so
	 * charAt is in range. The first prefix match returns its result even when that is null.
	 */
	public DynamicTreeNode getReferencedNode(String reference, boolean tokensAreNodeNames) {
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof DynamicTreeNode) {
				DynamicTreeNode childNode = ((DynamicTreeNode) children.elementAt(i));
				String childID = tokensAreNodeNames ? childNode.getName() : childNode.toString();
				if (childID.equals(reference))
					return childNode;
				if (reference.startsWith(childID) && (reference.charAt(childID.length()) == '/'))
					return childNode.getReferencedNode(reference.substring(childID.length() + 1), tokensAreNodeNames);
			}
		}
		return null;
	}

	/**
	 * The child is read before removal so the event can carry it.
	 */
	public void remove(int i) {
		Object o = getChildAt(i);
		super.remove(i);
		if (tree != null)
			tree.getTreeModel().nodesWereRemoved(this,new int[] {i},new Object [] {o});
	}

	/**
	 * Unlike remove(int), this leaves the child's parent field set. Selection goes to the previous
	 * sibling, or to the new first child when the index was 0, or to this node when no children
	 * remain: removing b from [a,b,c] selects a.
	 */
	public void removeChildReference(DynamicTreeNode child) {
		int idxRemoved = children.indexOf(child);
		if (idxRemoved != -1) {
			children.remove(child);
			if (tree != null) {
				tree.getTreeModel().nodesWereRemoved(this, new int[]{idxRemoved}, new Object[]{child});
				Object selObj;
				if (children.size() == 0)
					selObj = this;
				else
					selObj = children.elementAt(idxRemoved > 0 ? idxRemoved - 1 : 0);
				tree.setSelected((TreeNode) selObj, true);
			}
		}

	}

	public JControlTree getTree() {
		return tree;
	}

	public boolean isShowPropertiesEnabled() {
		return false;
	}

	public void showProperties() {
	}

	/**
	 * Compares by toString and skips this node; returns null for the root or when there is no
	 * match.
	 */
	public TreeNode getSibling(String name) {
		if (parent == null)
			return null;
		for (int i = 0; i < parent.getChildCount(); i++) {
			TreeNode node = parent.getChildAt(i);
			if (node != this && node.toString().equals(name))
				return node;
		}
		return null;
	}

	public boolean getAllowsChildren() {
		return allowsChildren;
	}

	/**
	 * Depends on allowsChildren, not on the child count, so an empty container still shows a
	 * folder.
	 */
	public Icon getNodeImage(boolean expanded) {
		if (allowsChildren)
			return expanded ? iconOpenFolder : iconClosedFolder;
		else
			return iconLeaf;
	}

	public String getToolTipText() {
		return getPathString();
	}

	/**
	 * Falls back to toString for subclasses that override it and leave name null.
	 */
	public String getName() {
		return name == null ? this.toString() : name;
	}

	public String toString() {
		return name;
	}

	public JPopupMenu getPopupMenu() {
		// A new menu is built on each call.
		return new MenuDynamicTreeNode(this, (String[]) null).getPopupMenu();
	}

	public Component getDetailView() {
		return new JPanel();
	}

	/**
	 * @return Object the path string of this node.
	 * @throws UnsupportedFlavorException
	 * @throws IOException
	 */
	public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException, IOException {
		if (!df.equals(DYN_NODE_FLAVOR)) {
			throw new UnsupportedFlavorException(df);
		}
		return getPathString();
	}

	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		for (int i = 0; i < flavors.length; i++)
			if (flavors[i].equals(flavor))
				return true;
		return false;
	}

	public boolean isLinkable() {
		return false;
	}

	public boolean isDraggable() {
		return true;
	}

	/**
	 * Walks up the parent chain by identity; a node is not its own ancestor.
	 */
	public boolean isAncestor(DynamicTreeNode node) {
		if (parent == null)
			return false;
		if (node == parent)
			return true;
		else
			return ((DynamicTreeNode) parent).isAncestor(node);
	}

	/**
	 * Depth-first search by identity over the whole subtree.
	 */
	public boolean isDependent(DynamicTreeNode node) {
		for (int i = 0; children != null && i < children.size(); i++) {
			if (children.elementAt(i) == node)
				return true;
			if (children.elementAt(i) instanceof DynamicTreeNode
					&& ((DynamicTreeNode) children.elementAt(i)).isDependent(node))
				return true;
		}
		return false;
	}

	public boolean isDirectDependent(DynamicTreeNode node) {
		for (int i = 0; children != null && i < children.size(); i++) {
			if (children.elementAt(i) == node)
				return true;
		}
		return false;
	}

	/**
	 * For a move: rejects an existing direct child, this node itself and any ancestor; for
	 * root/a/b, b.acceptAsDependent(a) is false because a parent can't go under its descendant.
	 */
	public boolean acceptAsDependent(DynamicTreeNode node) {
		if (!getAllowsChildren())
			return false;
		if (isDirectDependent(node))
			return false;
		if (node == this)
			return false;
		if (this.isAncestor(node))
			return false;
		return true;
	}

	/**
	 * Unlike acceptAsDependent, this accepts direct children and ancestors.
	 */
	public boolean acceptCopyAsDependent(DynamicTreeNode node) {
		if (!getAllowsChildren())
			return false;
		if (node == this)
			return false;
		return true;
	}

	public boolean isEditable() {
		return true;
	}

	public boolean isCopyable() {
		return true;
	}

	public boolean isRemoveable() {
		return true;
	}

	/**
	 * Accepts any name by default; subclasses reject one by throwing.
	 */
	public void checkName(String name) throws Exception {
	}

	/**
	 * The name changes only if checkName does not throw; no model event is fired.
	 */
	public void setName(String name) throws Exception {
		checkName(name);
		this.name = name;
	}

	public void setNameNoCheck(String name) {
		this.name = name;
	}
}
