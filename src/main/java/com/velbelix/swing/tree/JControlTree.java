/*
 * A single-selection Swing tree that shows the detail component of the selected node next to it
 * and can copy and paste nodes. Each selection change goes through treeNodeSelectionChanged. That
 * method updates the attached toolbar and sets JTree's editable flag for the node. It then puts
 * the node's detail component either into the right side of a split pane or into a separate
 * container. When the setters receive a non-null value, each one clears the other target. The
 * copied node is held in a static field, so every instance of this tree shares it. Expansion and
 * selection handling call setBusy in on/off pairs.
 */
package com.velbelix.swing.tree;

import com.velbelix.swing.Util;
import com.velbelix.swing.process.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class JControlTree extends JTree
   {
   private static Logger log = Logger.getLogger(JControlTree.class.getName());
   final protected static boolean DEBUG = false;
   /**
    * Tree-wide editing switch. JTree's own editable flag becomes true only when this is true and
    * the selected node is an EditableTreeNode.
    */
   protected boolean bIsEditable = true;

   protected JSplitPane splitPane;
   protected JComponent detailViewContainer;
   protected JControlTreeToolBar toolbar;
   /**
    * Last selected node as recorded by treeNodeSelectionChanged; null when nothing is selected.
    */
   protected TreeNode selNode;
   /**
    * Static, so a node copied in one JControlTree can be pasted into any other instance. It holds
    * a clone, not the selected node itself.
    */
   protected static DynamicTreeNode copiedNode;
   protected boolean bCopyPasteEnabled = false;
   protected Action copyAction = new CopyAction();
   protected Action pasteAction = new PasteAction();
   /**
    * Non-null only while a delayed refresh is pending. It is read here and reset at the end of the
    * worker's construct, hence volatile.
    */
   protected volatile SwingWorker lazyNoStructureChangeRefresher;

   /**
    * Attaches neither a split pane nor a detail container. One can be set later through
    * setSplitPane or setDetailViewContainer.
    */
   public JControlTree(TreeNode root)
      {
      this(root, (JSplitPane) null);
      }

   public JControlTree(SynchronizedTreeModel syncTreeModel, JSplitPane _splitPane)
      {
      super(syncTreeModel);
      splitPane = _splitPane;
      init();
      }

   public JControlTree(TreeNode root, JSplitPane _splitPane)
      {
      super(root);
      splitPane = _splitPane;
      init();
      }

   /**
    * Shared setup for the public constructors. It turns on single selection, sends selection
    * events to treeNodeSelectionChanged, sets busy while a node expands, and adds the popup/edit
    * mouse listener. It also enables tooltips and installs the custom renderer and editor.
    */
   private void init()
      {
      setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      // Code below reads getLastSelectedPathComponent and so looks at one node only, which matches
      // single selection.
      getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      this.addTreeSelectionListener(new TreeSelectionListener()
      {
      @Override
      public void valueChanged(TreeSelectionEvent e)
         {
         treeNodeSelectionChanged(e);
         }
      });
      addTreeWillExpandListener(new TreeWillExpandListener()
         {

         /**
          * @see javax.swing.event.TreeWillExpandListener#treeWillCollapse(javax.swing.event.TreeExpansionEvent)
          */
         @Override
         public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
         {
         }

         /**
          * @see javax.swing.event.TreeWillExpandListener#treeWillExpand(javax.swing.event.TreeExpansionEvent)
          */
         @Override
         public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
         {
         // Turns the busy state on before a node expands; treeExpanded below turns it off again,
         // so the pair brackets the expansion.
         setBusy(true);

         }

         });
      addTreeExpansionListener(new TreeExpansionListener()
         {

         /*
          * (non-Javadoc)
          * 
          * @see javax.swing.event.TreeExpansionListener#treeExpanded(javax.swing.event.TreeExpansionEvent)
          */
         @Override
         public void treeExpanded(TreeExpansionEvent event)
         {
         setBusy(false);
         }

         /*
          * (non-Javadoc)
          * 
          * @see javax.swing.event.TreeExpansionListener#treeCollapsed(javax.swing.event.TreeExpansionEvent)
          */
         @Override
         public void treeCollapsed(TreeExpansionEvent event)
         {
         }

         });

      this.addMouseListener(new TreeMouseListener());

      /* Enable tool tips. */
      ToolTipManager.sharedInstance().registerComponent(this);

      setCellRenderer(new TreeNodeRenderer());
      // The editor gets this tree; mouseReleased later stores the clicked editable node in its
      // node field.
      setCellEditor(new XTreeNodeEditor(this));
      }

   public JControlTree(TreeNode root, JComponent detailViewContainer)
      {
      // Starts with no split pane; setDetailViewContainer then gives the container a BorderLayout
      // and makes it the detail target.
      this(root, (JSplitPane) null);
      setDetailViewContainer(detailViewContainer);
      }

   /**
    * Creates a new instance of JControlTree.
    * <p>
    * @param   _treeModel
    */
   private JControlTree(TreeModel _treeModel)
      {
      }

   /**
    * The cast throws ClassCastException if the model passed at construction is not a
    * DefaultTreeModel.
    */
   public DefaultTreeModel getTreeModel()
      {
      return (DefaultTreeModel) treeModel;
      }

   /**
    * Shared by all trees since the field is static; null until the first successful copy.
    */
   public DynamicTreeNode getCopiedNode()
      {
      return copiedNode;
      }

   /**
    * Get the copy action.
    * <p>
    * @return   ...
    */
   public Action getCopyAction()
      {
      return copyAction;
      }

   /**
    * Get the paste action.
    * <p>
    * @return   ...
    */
   public Action getPasteAction()
      {
      return pasteAction;
      }

   public JSplitPane getSplitPane()
      {
      return splitPane;
      }

   /**
    * A non-null split pane replaces any detail container, so later selection changes use the split
    * pane's right side.
    */
   public void setSplitPane(JSplitPane _splitPane)
      {
      splitPane = _splitPane;
      if (splitPane != null)
         detailViewContainer = null;
      }

   /**
    * A non-null container gets a BorderLayout so the detail view can be added at CENTER, and it
    * replaces any split pane.
    */
   public void setDetailViewContainer(JComponent _detailViewContainer)
      {
      detailViewContainer = _detailViewContainer;
      if (detailViewContainer != null)
         {
         detailViewContainer.setLayout(new BorderLayout());
         splitPane = null;
         }
      }

   public void setToolBar(JControlTreeToolBar _toolbar)
      {
      toolbar = _toolbar;
      }

   /**
    * Builds the path by walking parent links, so node must not be null. The toolbar is updated
    * before selecting, and the selection listener then updates it again for the same node.
    */
   public void setSelected(TreeNode node, boolean scrollToVisible)
      {
      TreePath path = getTreePath(node);
      if (toolbar != null)
         toolbar.setCurrentNode(node);
      setSelectionPath(path);
      if (scrollToVisible)
         scrollPathToVisible(path);
      }

   /**
    * Compares by identity, not equals; returns false when nothing is selected.
    */
   public boolean isSelected(TreeNode node)
      {
      if (node == null)
         {
         throw new IllegalArgumentException("The tree node must not be <null>");
         }
      TreePath selPath = getSelectionPath();
      if (selPath == null)
         return false;
      return selPath.getLastPathComponent() == node;
      }

   public void setSelected(String nodePath, boolean scrollToVisible)
      {
      this.setSelected(nodePath, false, scrollToVisible);
      }

   /**
    * Set the selection based on the node path.
    * <p>
    * @param  nodePath             the path to the dynamic tree node
    * @param  tokensAreNodeNames   if true then the token in the given path are taken as node values otherwise as indices of the node.
    * @param  scrollToVisible      make sure that the node above is visible 
    */
   public void setSelected(String nodePath, boolean tokensAreNodeNames, boolean scrollToVisible)
      {
      DynamicTreeNode selNode = null;
      // A null or empty path returns at once and leaves the current selection as it is.
      if ((nodePath == null) || (nodePath.equals("")))
         return;
      // The root is cast to DynamicTreeNode, so a tree with a different root type throws
      // ClassCastException here.
      DynamicTreeNode root = (DynamicTreeNode) getModel().getRoot();
      if (root != null)
         {
         // "/" means the root itself. Any other path loses its first character before lookup, so
         // "/a/b" is passed to getReferencedNode as "a/b".
         if (nodePath.equals("/"))
            {
            selNode = root;
            }
         else
            {
            selNode = root.getReferencedNode(nodePath.substring(1), tokensAreNodeNames);
            }
         }
      // A path that resolves to nothing leaves the selection unchanged.
      if (selNode != null)
         {
         setSelected(selNode, scrollToVisible);
         }
      }

   public void setEditable(boolean b)
      {
      bIsEditable = b;
      // The selected node's editability follows at once; updateUI shows the new flag.
      setEditable((TreeNode) getLastSelectedPathComponent());
      updateUI();
      }

   /**
    * Set wether copy and paste of nodes must be available in the tree component or not.
    * This method also registers the action in the input/action map of the tree component.
    * <p>
    * @param  _b   ...
    */
   public void setCopyPasteEnabled(boolean _b)
      {
      // Uses the tree's focused input map. Enabling binds Ctrl+C and Ctrl+V to the copy and paste
      // actions; disabling removes both keystrokes and both action entries.
      if (_b)
         {
         this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK), "copy");
         this.getActionMap().put("copy", copyAction);

         this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK), "paste");
         this.getActionMap().put("paste", pasteAction);
         }
      else
         {
         this.getInputMap().remove(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
         this.getActionMap().remove("copy");

         this.getInputMap().remove(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
         this.getActionMap().remove("paste");
         }
      bCopyPasteEnabled = _b;
      }

   /**
    * Get whether copy/paste of nodes is enabled in the tree component.
    * <p>
    * @return   ...
    */
   public boolean isCopyPasteEnabled()
      {
      return bCopyPasteEnabled;
      }

   /**
    * Called with the selected node on each selection change, so JTree's editable flag follows the
    * node under the cursor.
    */
   protected void setEditable(TreeNode selNode)
      {
      // set editable flag only if jtree is editable 
      // and the tree node is an instance of EditableTreeNode
      super.setEditable(bIsEditable && selNode instanceof EditableTreeNode);
      }

   /**
    * Coalesces refresh requests: while one worker is pending, further calls do nothing. After
    * about 300 ms the worker posts nodeChanged for the root to the event thread and clears the
    * field, so the next call can start a new worker.
    */
   public void lazyRefreshNoStructureChange()
      {
      if (lazyNoStructureChangeRefresher == null)
         {
         lazyNoStructureChangeRefresher = new SwingWorker()
            {
            @Override
            public Object construct()
               {
               try
                  {
                  try
                     {
                     // The delay lets a burst of calls collapse into one repaint; an interrupt
                     // only ends the wait early.
                     Thread.sleep(300L);
                     }
                  catch (InterruptedException e)
                     {
                     }
                  // Only the root's own display is refreshed, not its structure, on the event
                  // thread.
                  SwingUtilities.invokeLater(new Runnable()
                     {
                     public void run()
                        {
                        getTreeModel().nodeChanged((TreeNode) getRoot());
                        }
                     });
                  return "";
                  }
               finally
                  {
                  // Cleared in finally, so a later call can schedule again even if posting the
                  // refresh throws.
                  lazyNoStructureChangeRefresher = null;
                  }
               }
            };
         lazyNoStructureChangeRefresher.start();
         }
      }

   /**
    * Refreshes the tree view.
    * <br>
    * Without a structure change the current selection is kept and selected again.
    * <br>
    * In case of structure change the complete model is reloaded from the root node.
    */
   public void refreshTreeKeepPosition(boolean treeStructureChanged)
      {
      try
         {
         // store current selection
         TreePath path = getSelectionPath();

         // A null selection is handled like a structure change: the whole model is reloaded from
         // the root.
         if (path != null && !treeStructureChanged)
            {
            // get the currently selected node
            Object selectedComponent = path.getLastPathComponent();

            repaint();

            if ((!treeStructureChanged) && selectedComponent instanceof RendingTreeNode)
               ((RendingTreeNode) selectedComponent).getDetailView();

            // restore old selection and select it again otherwise we can't enter edit mode
            setSelectionPath(path);
            try
               {
               setSelectionPath(path);
               }
            catch (Exception ex)
               {
               log.log(Level.WARNING, "unable to set tree selection path " + path, ex);
               }
            }
         else
            {
            // structural change: deletion or addition of a node
            // reset complete treeModel
            ((DefaultTreeModel) treeModel).nodeStructureChanged((TreeNode) treeModel.getRoot());
            }
         }
      catch (Exception e)
         {
         // Any failure is logged and swallowed, so callers never see an exception from a refresh.
         log.log(Level.WARNING, "exception when trying to refresh the tree by keeping selection", e);
         }
      }

   public Object getRoot()
      {
      return getModel().getRoot();
      }

   /**
    * Builds the path by walking parent links from node up to the root and inserting each ancestor
    * at the front. For C under B under root A, the vector grows [C], [B, C], [A, B, C], so the
    * root comes first.
    */
   public TreePath getTreePath(TreeNode node)
      {
      Vector components = new Vector();
      components.add(node);
      TreeNode currNode = node;
      while (currNode.getParent() != null)
         {
         currNode = currNode.getParent();
         components.add(0, currNode);
         }
      // TreePath takes an Object array, so the vector is copied into one in the same order.
      Object[] path = new Object[components.size()];
      for (int i = 0; i < components.size(); i++)
         {
         path[i] = components.elementAt(i);
         }
      return new TreePath(path);
      }

   // --------------- Event handling

   public void treeNodeSelectionChanged(TreeSelectionEvent e)
      {
      // Busy is set on entry and always cleared in finally, even if building the detail view
      // throws. Exceptions are logged and not passed on to the listener's caller.
      setBusy(true);
      try
         {
         // Synchronized on the tree, so two calls cannot interleave their updates of selNode and
         // the detail area.
         synchronized (this)
            {
            RendingTreeNode node = null;
            selNode = (TreeNode) this.getLastSelectedPathComponent();
            if (selNode instanceof RendingTreeNode)
               node = (RendingTreeNode) selNode;

            if (toolbar != null)
               toolbar.setCurrentNode(selNode);

            // An empty selection, or a node that is not a RendingTreeNode, gets an empty JPanel as
            // its detail view. The divider location is read and restored around setRightComponent
            // so the split stays where it was.
            if (node == null)
               {
               // set empty detail view panel
               if (detailViewContainer == null)
                  {
                  int defiderLocation = splitPane.getDividerLocation();
                  splitPane.setRightComponent(new JPanel());
                  splitPane.setDividerLocation(defiderLocation);
                  }
               else
                  {
                  detailViewContainer.removeAll();

                  detailViewContainer.add(new JPanel(), BorderLayout.CENTER);
                  }
               // Returns before setEditable, so the tree's editable flag keeps its previous value
               // for such nodes.
               return;
               }

            // set editable state
            setEditable(selNode);
            Component detailView = node.getDetailView();
            // A node whose detail view is null leaves the currently shown component in place.
            if (detailView != null)
               {
               if (detailViewContainer == null)
                  {
                  // split pane case
                  if (splitPane.getRightComponent() == null || splitPane.getRightComponent() != detailView)
                     {
                     // keep the divider location
                     int defiderLocation = splitPane.getDividerLocation();
                     splitPane.setRightComponent(detailView);
                     splitPane.setDividerLocation(defiderLocation);
                     }
                  }
               else
                  {
                  // scrollable detail view panel case
                  if (detailViewContainer.getComponentCount() == 0 || detailViewContainer.getComponent(0) != detailView)
                     {
                     detailViewContainer.removeAll();
                     detailViewContainer.add(detailView, BorderLayout.CENTER);
                     // Repainted after swapping the container's only child so the new view appears
                     // at once.
                     detailViewContainer.repaint();
                     }
                  }
               }
            }
         }
      catch (Exception ex)
         {
         log.log(Level.SEVERE, "treeNodeSelectionChanged", ex);
         }
      finally
         {
         setBusy(false);
         }
      }

   //-----------------------------------------------------------------------
   // inner class CopyAction
   //-----------------------------------------------------------------------
   class CopyAction extends AbstractAction
      {
      public CopyAction()
         {
         super("copy");
         }

      @Override
      public void actionPerformed(ActionEvent e)
         {
         // Only a DynamicTreeNode that reports itself copyable is cloned. The clone replaces the
         // shared copiedNode, and the toolbar then re-evaluates which buttons are enabled.
         Object selNode = JControlTree.this.getLastSelectedPathComponent();

         // copy node
         if (selNode != null && selNode instanceof DynamicTreeNode && ((DynamicTreeNode) selNode).isCopyable())
            {
            StringBuilder buf = new StringBuilder();
            ((DynamicTreeNode) selNode).printStructure(buf, "");

            // copy node and its children
            copiedNode = (DynamicTreeNode) ((DynamicTreeNode) selNode).clone();

            if (toolbar != null)
               toolbar.setButtonState();
            }

         // Logs whatever copiedNode now holds, including an earlier copy when the current
         // selection was not copyable.
         if (copiedNode != null)
            {
            // print copied node without attachment to its parent node
            StringBuilder buf = new StringBuilder();
            copiedNode.printStructure(buf, "");
            log.info("copied node:\n" + buf.toString() + " (" + copiedNode.getClass().getName() + ")");
            }
         }

      }

   //-----------------------------------------------------------------------
   // inner class PasteAction
   //-----------------------------------------------------------------------
   class PasteAction extends AbstractAction
      {
      public PasteAction()
         {
         super("paste");
         }

      @Override
      public void actionPerformed(ActionEvent e)
         {
         // Does nothing when nothing has been copied yet.
         if (copiedNode != null)
            {
            StringBuilder buf = new StringBuilder();
            DynamicTreeNode targetNode;
            Object selNode = JControlTree.this.getLastSelectedPathComponent();

            // paste node as a child of the current node
            if (selNode != null && selNode instanceof DynamicTreeNode)
               {
               // test whether target node is appropriate to accept children
               targetNode = (DynamicTreeNode) JControlTree.this.getLastSelectedPathComponent();
               // Pastes only when the target allows children and accepts the copied node as a
               // dependent; otherwise the paste is skipped without notice.
               if (targetNode.getAllowsChildren() && targetNode.acceptAsDependent(copiedNode))
                  {
                  copiedNode.setTree(JControlTree.this); // auto-connect copied node and tree
                  targetNode.pasteChild(copiedNode); // transfer/paste copied node to the target node

                  // print new created node
                  copiedNode = (DynamicTreeNode) copiedNode.clone();
                  buf = new StringBuilder();
                  copiedNode.printStructure(buf, "");
                  log.info("new copied node:\n" + buf.toString() + " (" + copiedNode.getClass().getName() + ")");
                  }
               }
            // The toolbar is refreshed even when the paste was refused or nothing was selected.
            if (toolbar != null)
               toolbar.setButtonState();
            }
         }

      }

   //-----------------------------------------------------------------------
   // inner class TreeMouseListener
   //-----------------------------------------------------------------------
   class TreeMouseListener extends MouseAdapter
      {
      /**
       * The popup check runs on both press and release, because Swing reports the popup trigger on
       * press on some platforms and on release on others.
       */
      @Override
      public void mousePressed(MouseEvent e)
         {
         maybeShowPopup(e);
         }

      @Override
      public void mouseReleased(MouseEvent e)
         {
         // On release, the clicked row's node is handed to the XTreeNodeEditor so an edit started
         // by this click works on that node. A node that is not editable sets it to null, and a
         // click outside any row leaves it untouched.
         if (bIsEditable)
            {
            // store tree node for edit process
            if (getCellEditor() instanceof XTreeNodeEditor)
               {
               int row = getRowForLocation(e.getX(), e.getY());
               TreePath selPath = getPathForRow(row);
               if (selPath != null)
                  {
                  // get selected tree node
                  Object selNode = selPath.getLastPathComponent();
                  if (selNode instanceof EditableTreeNode)
                     ((XTreeNodeEditor) getCellEditor()).node = (EditableTreeNode) selNode;
                  else
                     ((XTreeNodeEditor) getCellEditor()).node = null;
                  }
               }
            }

         // show popup menu
         maybeShowPopup(e);
         }

      /**
       * Right-clicks move the selection too: the path closest to the click is selected first. Any
       * running edit is stopped so it does not stay on the previous node.
       */
      public void maybeShowPopup(MouseEvent e)
         {
         // mouse click has changed selection?
         if (getClosestPathForLocation(e.getX(), e.getY()) != getSelectionPath())
            {
            // -- mouse click has changed selection
            // set new selection
            setSelectionPath(getClosestPathForLocation(e.getX(), e.getY()));
            // cancel editing (important)
            if (isEditing())
               {
               stopEditing();
               }
            }

         // is it a popup trigger event?
         if (!e.isPopupTrigger())
            return;

         // get current selection
         TreePath selTreePath = getSelectionPath();
         // The selected node is cast to RendingTreeNode, and its popup menu, if it has one, is
         // shown at the click point.
         if (selTreePath != null)
            {
            RendingTreeNode node = (RendingTreeNode) selTreePath.getLastPathComponent();
            if (node.getPopupMenu() != null)
               {
               node.getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
               }
            }
         }
      }

   /**
    * Delegates to Util.setBusy for this tree; callers above use it in on/off pairs around
    * expansion and selection handling.
    */
   public void setBusy(boolean b)
      {
      Util.setBusy(this, b);
      }
   }
