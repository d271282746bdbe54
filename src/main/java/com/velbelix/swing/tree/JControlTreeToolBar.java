/*
 * A button bar for a JControlTree that acts on the node last passed to setCurrentNode. The
 * constructor adds only the buttons whose codes appear in the given array, in array order.
 * actionPerformed forwards each click either to the matching DynamicTreeNode operation or to the
 * tree's copy and paste actions. setButtonState recomputes which buttons are enabled from the
 * current node, its place among its siblings and the tree's copy/paste settings. It runs after
 * every node change.
 */
package com.velbelix.swing.tree;

import com.velbelix.swing.control.JToolBarButton;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.tree.TreeNode;

public class JControlTreeToolBar extends JToolBar implements ActionListener
   {
   /**
    * Codes for the constructor array: 0 adds a separator, and each BUT_ value (10 to 70 in steps
    * of 10) adds one button.
    */
   final public static int SEPARATOR = 0;
   final public static int BUT_UP = 10;
   final public static int BUT_DOWN = BUT_UP + 10;
   final public static int BUT_EXPAND = BUT_UP + 20;
   final public static int BUT_COLLAPSE = BUT_UP + 30;
   final public static int BUT_COPY = BUT_UP + 40;
   final public static int BUT_PASTE = BUT_UP + 50;
   final public static int BUT_REMOVE = BUT_UP + 60;

   /**
    * Every button is created up front, even when its code is not in the array, so getButton can
    * return a button that is not on the bar.
    */
   protected JToolBarButton butUp = new JToolBarButton("moveTreeNodeUp.gif");
   protected JToolBarButton butDown = new JToolBarButton("moveTreeNodeDown.gif");
   protected JToolBarButton butExpand = new JToolBarButton("expandTree.gif");
   protected JToolBarButton butCollapse = new JToolBarButton("collapseTree.gif");

   protected JToolBarButton butCopy = new JToolBarButton("copy.gif");
   protected JToolBarButton butPaste = new JToolBarButton("paste.gif");

   protected JToolBarButton butRemove = new JToolBarButton("remove.gif");

   protected TreeNode currNode;

   public JControlTreeToolBar(int[] components, int orientation)
      {
      super(orientation);
      setFloatable(false);
      this.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

      // Codes that match no case in addComponent are ignored.
      for (int i = 0; i < components.length; i++)
         {
         addComponent(components[i]);
         }

      this.setMinimumSize(new Dimension(26, 26));

      // There is no current node yet, so every button starts disabled.
      setButtonState();
      }

   /**
    * Called from JControlTree on each selection; button states are recomputed at once.
    */
   public void setCurrentNode(TreeNode _node)
      {
      currNode = _node;
      setButtonState();
      }

   private void addComponent(int component)
      {
      switch (component)
         {
         case SEPARATOR:
            addSeparator(new Dimension(2, JToolBarButton.BUT_HEIGHT));
            break;
         case BUT_UP:
            butUp.setToolTipText("Move selected node up");
            butUp.addActionListener(this);
            add(butUp);
            break;
         case BUT_DOWN:
            butDown.setToolTipText("Move selected node down");
            butDown.addActionListener(this);
            add(butDown);
            break;
         case BUT_EXPAND:
            butExpand.setToolTipText("Expand selected node and all its dependants");
            butExpand.addActionListener(this);
            add(butExpand);
            break;
         case BUT_COLLAPSE:
            butCollapse.setToolTipText("Collapse selected node and all its dependants");
            butCollapse.addActionListener(this);
            add(butCollapse);
            break;
         case BUT_COPY:
            butCopy.setToolTipText("Copy selected node");
            butCopy.addActionListener(this);
            add(butCopy);
            break;
         case BUT_PASTE:
            butPaste.setToolTipText("Paste previous copied node to the selected node");
            butPaste.addActionListener(this);
            add(butPaste);
            break;
         case BUT_REMOVE:
            butRemove.setToolTipText("Remove selected node");
            butRemove.addActionListener(this);
            add(butRemove);
            break;
         }
      }

   /**
    * Returns null for SEPARATOR and for unknown codes.
    */
   public JButton getButton(int button)
      {
      switch (button)
         {
         case BUT_UP:
            return butUp;
         case BUT_DOWN:
            return butDown;
         case BUT_EXPAND:
            return butExpand;
         case BUT_COLLAPSE:
            return butCollapse;
         case BUT_COPY:
            return butCopy;
         case BUT_PASTE:
            return butPaste;
         case BUT_REMOVE:
            return butRemove;
         default:
            return null;
         }
      }

   /**
    * Each branch casts currNode to DynamicTreeNode, so clicks rely on setButtonState having
    * disabled the buttons for any other node. Copy and paste go through the tree's actions with a
    * null event, which those actions never read.
    */
   public void actionPerformed(ActionEvent e)
      {
      JButton but = (JButton) e.getSource();

      if (but == butUp)
         {
         ((DynamicTreeNode) currNode).moveUp();
         }
      else if (but == butDown)
         {
         ((DynamicTreeNode) currNode).moveDown();
         }
      else if (but == butExpand)
         {
         ((DynamicTreeNode) currNode).expandAll();
         }
      else if (but == butCollapse)
         {
         ((DynamicTreeNode) currNode).collapseAll();
         }
      else if (but == butCopy)
         {
         ((DynamicTreeNode) currNode).getTree().getCopyAction().actionPerformed(null);
         }
      else if (but == butPaste)
         {
         ((DynamicTreeNode) currNode).getTree().getPasteAction().actionPerformed(null);
         }
      else if (but == butRemove)
         {
         ((DynamicTreeNode) currNode).remove(true);
         }
      }

   public void setButtonState()
      {
      // A null node, or one that is not a DynamicTreeNode, disables every button.
      if (currNode != null && currNode instanceof DynamicTreeNode)
         {
         if (currNode instanceof DynamicTreeNode)
            {
            DynamicTreeNode dynNode = (DynamicTreeNode) currNode;
            JControlTree tree = dynNode.getTree();
            // check parameters for copy and paste actions
            butCopy.getModel().setEnabled(tree != null && tree.isCopyPasteEnabled() && dynNode.isCopyable());
            // Paste needs copy/paste enabled, something already copied, and a target that allows
            // children and accepts the copied node.
            butPaste.getModel().setEnabled(tree != null && tree.isCopyPasteEnabled() && tree.getCopiedNode() != null && dynNode.allowsChildren
                  && dynNode.acceptCopyAsDependent(tree.getCopiedNode()));
            // The tree's root can never be removed, nor can a node not attached to a tree.
            butRemove.getModel().setEnabled((tree != null && dynNode != tree.getRoot() && dynNode.isRemoveable()));

            // disable move up/down button if this node is a root node, otherwhise check the child index position
            if (((DynamicTreeNode) currNode).getParent() == null)
               {
               butUp.getModel().setEnabled(false);
               butDown.getModel().setEnabled(false);
               }
            else
               {
               butUp.getModel().setEnabled((dynNode.getParent().getIndex(dynNode) > 0));
               butDown.getModel().setEnabled((dynNode.getParent().getIndex(dynNode) + 1 < dynNode.getParent().getChildCount()));
               }
            // Expand and collapse are enabled only for nodes that have children.
            butExpand.getModel().setEnabled((dynNode.getChildCount() > 0));
            butCollapse.getModel().setEnabled((dynNode.getChildCount() > 0));
            }
         }
      else
         {
         butRemove.getModel().setEnabled(false);
         butUp.getModel().setEnabled(false);
         butDown.getModel().setEnabled(false);
         butExpand.getModel().setEnabled(false);
         butCollapse.getModel().setEnabled(false);
         butCopy.getModel().setEnabled(false);
         butPaste.getModel().setEnabled(false);
         }
      }
   }
