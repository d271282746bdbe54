package com.velbelix.swing.tree;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Line2D;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A tree node linker control allows to create and manage associations between two JTree's nodes.
 */
public class JTreeNodeLinker extends JPanel
{
    // -------------------------------------------------------------------------
    // Inner Classes
    // -------------------------------------------------------------------------

    class TreeLinkerNodeCellRenderer extends DefaultTreeCellRenderer
    {
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                      boolean sel, boolean expanded,
                                                      boolean leaf, int row,
                                                      boolean hasFocus)
        {
            return super.getTreeCellRendererComponent(tree, value,
                                                      sel, expanded,
                                                      leaf, row,
                                                      hasFocus);
        }
    } // TreeLinkerNodeCellRenderer


    class JTreeLinkerSplitPane extends JSplitPane
    {
        JTreeLinkerSplitPane()
        {
            // The super call uses the outer fields spSource and spTarget; they must be assigned
            // before this pane is constructed.
            super(JSplitPane.HORIZONTAL_SPLIT, spSource, spTarget);
        }

        @Override
        public void paint(Graphics g)
        {
            // first call inherited paint and then paint associations
            super.paint(g);

            Graphics2D g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);

            Point pSource, pTarget;

            Iterator iKeys = associations.keySet().iterator();
            while (iKeys.hasNext())
            {
                TreePath key = (TreePath)iKeys.next();
                Vector nodeAssociations = (Vector)associations.get(key);
                for (int i = 0; i < nodeAssociations.size(); i++)
                {
                    TreePath targetPath = (TreePath)nodeAssociations.elementAt(i);
                    Rectangle sourceRect = getPathBounds(treeSource, key);
                    Rectangle targetRect = getPathBounds(treeTarget, targetPath);

                    // The source end of a line sits at the right edge of the source row, the
                    // target end at the left edge of the target row. Both are shifted by the
                    // pane's x offset and reduced by the scroll offset. Example: left pane at x=0,
                    // row x=20, width 50, scrolled 5 to the right gives x=65.
                    pSource = new Point(spTrees.getLeftComponent().getX() + sourceRect.x + sourceRect.width -
                                        treeSource.getVisibleRect().x,
                                        sourceRect.y + 11 - treeSource.getVisibleRect().y);
                    pTarget = new Point(spTrees.getRightComponent().getX() + targetRect.x -
                                        treeTarget.getVisibleRect().x, targetRect.y + 11 -
                                        treeTarget.getVisibleRect().y);

                    Color shadowColor = Color.lightGray;
                    // The selected link is drawn with a green underline instead of light grey. The
                    // 3-pixel coloured stroke is painted first, then a 1-pixel black line on top.
                    if (selAssociation != null && selAssociation[0].equals(key) && selAssociation[1].equals(targetPath))
                    {
                        shadowColor = Color.green;
                    }

                    g2.setPaint(shadowColor);
                    g2.setStroke(new BasicStroke(3.0f));
                    g2.drawLine(pSource.x, pSource.y, pTarget.x, pTarget.y);

                    g2.setPaint(Color.black);
                    g2.setStroke(new BasicStroke(1.0f));
                    g2.drawLine(pSource.x, pSource.y, pTarget.x, pTarget.y);
                }
            }

            // draw dragging line when having started dragging
            if (dragStart != null && dragCurr != null)
            {
                g2.setPaint(Color.green);
                g2.setStroke(new BasicStroke(3.0f));
                g2.drawLine(dragStart.x, dragStart.y, dragCurr.x, dragCurr.y);
                g2.setPaint(Color.black);
                g2.setStroke(new BasicStroke(1.0f));
                g2.drawLine(dragStart.x, dragStart.y, dragCurr.x, dragCurr.y);
            }
        }
        
    } // JTreeLinkerSplitPane


    // -------------------------------------------------------------------------
    // Static Fields
    // -------------------------------------------------------------------------

    private static Logger log = Logger.getLogger(JTreeNodeLinker.class.getName());


    // -------------------------------------------------------------------------
    // Private Members and Constants
    // -------------------------------------------------------------------------

    /**
     * A collection of target tree paths mapped to source tree paths representing
     * the associations between the nodes of the two trees:<br>
     * <ul>
     *   <li>Key: TreePath associated with a node from the source tree
     *   <li>Value: Vector object with targate TreePaths associated with the node
     *       from the source tree (defined by the key value).
     * </ul>
     */
    private Map associations = new Hashtable();
    /**
     * -1 means unlimited. The setters map every value of 0 or less to -1, so no other non-positive
     * value is ever stored.
     */
    private int iMaxAssignmentsSourceNodes = -1;
    private int iMaxAssignmentsTargetNodes = -1;
    private JSplitPane spTrees;
    private JSplitPane spTitles;
    private JTree treeSource;
    private JTree treeTarget;
    private JControlTreeToolBar sourceToolbar;
    private JControlTreeToolBar targetToolbar;
    private JScrollPane spSource;
    private JScrollPane spTarget;

    private TreePath selAssociation[];

    /** Start coordinates of the currently dragged line or null, if no dragging is running. */
    private Point dragStart;
    /** Current coordinates of the mouse while a line is being dragged; null, if no drag is running. */
    private Point dragCurr;

    /**
     * TreePath associated with the tree node from the source tree which is currently 
     * being dragged to define an association. Always null, if no dragging is running.
     */
    private TreePath sourceTreePath;
    /** TreePath associated with the tree node from the target tree where the mouse pointer might
      * be located. Is null, if the mouse is not located on any tree node.
      */
    private TreePath targetTreePath;
    

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Constructor.
     * @param sourceTree Tree panel for the tree with the source nodes for relations (typically, the
     *                   left side).
     * @param sourceLabel Title of the source tree.
     * @param targetTree Tree panel for the tree with the target nodes for relations (typically, the
     *                   right side).
     * @param targetLabel Title of the target tree.
     * @param showButtons If set to TRUE and if the source and/or target tree is of the type
     *                    {@linkplain JControlTree}, the tree will be equipped with buttons for
     *                    node editing. If the parameter is FALSE, or if the trees are of another 
     *                    type then JControlTree, buttons will not be displayed.
     */
    public JTreeNodeLinker(JTree sourceTree, String sourceLabel, 
                           JTree targetTree, String targetLabel, 
                           boolean showButtons)
    {
        // Initialize members
        treeSource = sourceTree;
        treeTarget = targetTree;

        treeSource.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mousePressed(MouseEvent e) { sourceTreeMousePressed(e); }
                @Override
                public void mouseReleased(MouseEvent e) { sourceTreeMouseReleased(e); }
            });

        treeSource.addMouseMotionListener(new MouseMotionAdapter()
            {
                @Override
                public void mouseDragged(MouseEvent e) { nodeDragged(e); }
                @Override
                public void mouseMoved(MouseEvent e)
                {
                    // Converts the tree-local mouse position into split pane coordinates, the same
                    // space the lines are drawn in. It adds the pane's x offset and removes the
                    // scroll offset.
                    if (getAssociationAt(new Point(spTrees.getLeftComponent().getX() + e.getX() - treeSource.getVisibleRect().x,
                                                   e.getY() - treeSource.getVisibleRect().y)) != null)
                    {
                        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    }
                    else
                    {
                        setCursor(Cursor.getDefaultCursor());
                    }
                }
            });

        treeTarget.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mousePressed(MouseEvent e) 
                {
                    toggleAssociationSelection(new Point(spTrees.getRightComponent().getX() + e.getX() - treeTarget.getVisibleRect().x,
                                                         e.getY() - treeTarget.getVisibleRect().y));
                }
            });

        treeTarget.addMouseMotionListener(new MouseMotionAdapter()
            {
                @Override
                public void mouseMoved(MouseEvent e)
                {
                    if (getAssociationAt(new Point(spTrees.getRightComponent().getX() + e.getX() - treeTarget.getVisibleRect().x,
                                                   e.getY() - treeTarget.getVisibleRect().y)) != null)
                    {
                        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    }
                    else
                    {
                        setCursor(Cursor.getDefaultCursor());
                    }
                }
            });

        // Create the title panels for both trees with titles and buttons (only if trees are of the
        // type JControlTree)
        JLabel lbSource = new JLabel(sourceLabel);
        JLabel lbTarget = new JLabel(targetLabel);

        // Create the toolbars, equipped with node editing buttons if requested
        if (showButtons && sourceTree instanceof JControlTree)
        {
            sourceToolbar = new JControlTreeToolBar(
                                new int[] {JControlTreeToolBar.BUT_EXPAND, JControlTreeToolBar.BUT_COLLAPSE},
                                SwingConstants.HORIZONTAL);
            ((JControlTree)sourceTree).setToolBar(sourceToolbar);
        }
        else
        {
            sourceToolbar = new JControlTreeToolBar(new int[] {}, SwingConstants.HORIZONTAL);
        }
        if (showButtons && targetTree instanceof JControlTree)
        {
            targetToolbar = new JControlTreeToolBar(
                                new int[] {JControlTreeToolBar.BUT_EXPAND, JControlTreeToolBar.BUT_COLLAPSE},
                                SwingConstants.HORIZONTAL);
            ((JControlTree)targetTree).setToolBar(targetToolbar);
        }
        else
        {
            targetToolbar = new JControlTreeToolBar(new int[] {}, SwingConstants.HORIZONTAL);
        }
        sourceToolbar.setFloatable(false);
        targetToolbar.setFloatable(false);
        sourceToolbar.add(lbSource);
        targetToolbar.add(lbTarget);

        // Add listeners to refresh the display when the tree nodes are added or edited
        sourceToolbar.getButton(JControlTreeToolBar.BUT_COLLAPSE).
                          addActionListener
                          (
                              new ActionListener()
                              {
                                  @Override
                                  public void actionPerformed(ActionEvent e) { spTrees.repaint(); }
                              }
                          );
        sourceToolbar.getButton(JControlTreeToolBar.BUT_EXPAND).
                          addActionListener
                          (
                              new ActionListener()
                              {
                                  @Override
                                  public void actionPerformed(ActionEvent e) { spTrees.repaint(); }
                              }
                          );
        targetToolbar.getButton(JControlTreeToolBar.BUT_COLLAPSE).
                          addActionListener
                          (
                              new ActionListener()
                              {
                                  @Override
                                  public void actionPerformed(ActionEvent e) { spTrees.repaint(); }
                              }
                          );
        targetToolbar.getButton(JControlTreeToolBar.BUT_EXPAND).
                          addActionListener
                          (
                              new ActionListener()
                              {
                                  @Override
                                  public void actionPerformed(ActionEvent e) { spTrees.repaint(); }
                              }
                          );

        // Create scroll panes for both trees
        spSource = new JScrollPane(treeSource);
        spTarget = new JScrollPane(treeTarget);

        // Register key listeners on both trees (to enable deletion of associations by pressing "Delete" key)
        treeSource.addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyPressed(KeyEvent e) { JTreeNodeLinker.this.keyPressed(e); }
            });
        treeTarget.addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyPressed(KeyEvent e) { JTreeNodeLinker.this.keyPressed(e); }
            });
        
        // Define listeners on scroll-panes to repaint all association lines on scrolling the contents
        spSource.getHorizontalScrollBar().addAdjustmentListener(
            new AdjustmentListener()
            {
                public void adjustmentValueChanged(AdjustmentEvent e) { JTreeNodeLinker.this.repaint(); }
            }
        );
        spSource.getVerticalScrollBar().addAdjustmentListener(
            new AdjustmentListener()
            {
                public void adjustmentValueChanged(AdjustmentEvent e) { JTreeNodeLinker.this.repaint(); }
            }
        );
        spTarget.getHorizontalScrollBar().addAdjustmentListener(
            new AdjustmentListener()
            {
                public void adjustmentValueChanged(AdjustmentEvent e) { JTreeNodeLinker.this.repaint(); }
            }
        );
        spTarget.getVerticalScrollBar().addAdjustmentListener(
            new AdjustmentListener()
            {
                public void adjustmentValueChanged(AdjustmentEvent e) { JTreeNodeLinker.this.repaint(); }
            }
        );

        // Create the title splitter
        spTitles = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                  sourceToolbar, targetToolbar);

        // Create the main splitter and initialize panel
        spTrees  = new JTreeLinkerSplitPane();

        // Define listeners on split-panes to adjust all components on resizing
        spSource.addComponentListener(new ComponentAdapter()
            {
                @Override
                public void componentResized(ComponentEvent e)
                {
                    spTitles.setDividerLocation(spTrees.getDividerLocation());
                }
            });
        sourceToolbar.addComponentListener(new ComponentAdapter()
            {
                @Override
                public void componentResized(ComponentEvent e)
                {
                    spTrees.setDividerLocation(spTitles.getDividerLocation());
                }
            });

        setLayout(new BorderLayout());
        add(spTitles, BorderLayout.NORTH);
        add(spTrees,  BorderLayout.CENTER);
    } // constructor JTreeNodeLinker()


    /**
     * Creates a Tree Node Linker with the given JTree's and the given links between them.
     * Associations addressing nodes which are not part of the trees, and associations defined
     * several times, are reported to the user and not retained.
     * @param sourceTree Tree panel for the tree with the source nodes for relations (typically, the
     *                   left side).
     * @param sourceLabel Title of the source tree.
     * @param targetTree Tree panel for the tree with the target nodes for relations (typically, the
     *                   right side).
     * @param targetLabel Title of the target tree.
     * @param associations Associations between the nodes of both trees, given as "flat" node paths
     *                     (e.g. "/root/mynode"); may be null.
     * @param showButtons If set to TRUE and if the source and/or target tree is of the type
     *                    {@linkplain JControlTree}, the tree will be equipped with buttons for
     *                    node editing.
     */
    public JTreeNodeLinker(JTree sourceTree, String sourceLabel,
                           JTree targetTree, String targetLabel,
                           TreeNodeAssociation[] associations,
                           boolean showButtons)
    {
        // The base constructor must run first: it sets the trees and registers the listeners that
        // the path lookups and dialogs below rely on.
        this(sourceTree, sourceLabel,
             targetTree, targetLabel,
             showButtons);

        // Add all relations to the link list
        TreePath sourceTreePath;
        TreePath targetTreePath;
        // A null array is accepted and leaves the linker without links.
        for (int i = 0; associations != null && i < associations.length; i++)
        {
            // Get the path of the source tree from the path given as string in the association
            // and check, whether it is part of the tree
            if ((sourceTreePath = getTreePathByNodePath(treeSource, associations[i].sourceTreeNode)) == null)
            {
                JOptionPane.showMessageDialog(this, "The node specified by the path \"" +
                                                    associations[i].sourceTreeNode +
                                                    "\" is not part of the source tree.\nLinks (associations) " +
                                                    "defined for this node will be lost!",
                                                    "Invalid Association",
                                                    JOptionPane.WARNING_MESSAGE);
            }
            else
            // Get the path of the target tree from the path given as string in the association
            // and check, whether it is part of the tree
            if ((targetTreePath = getTreePathByNodePath(treeTarget, associations[i].targetTreeNode)) == null)
            {
                JOptionPane.showMessageDialog(this, "The node specified by the path \"" +
                                                    associations[i].targetTreeNode +
                                                    "\" is not part of the target tree.\nLinks (associations) " +
                                                    "defined for this node will be lost!",
                                                    "Invalid Association",
                                                    JOptionPane.WARNING_MESSAGE);
            }
            else
            {
                // Retrieve all associations defined for the current source tree path
                Vector nodeAssociations = (Vector)this.associations.get(sourceTreePath);
                if (nodeAssociations == null)
                {
                    nodeAssociations = new Vector();
                }
                // Notify the user if the association is already contained in the list of associations
                if (nodeAssociations.contains(targetTreePath))
                {
                    JOptionPane.showMessageDialog(this, "The association from the node \"" +
                                                        associations[i].sourceTreeNode +
                                                        "\" to the node \"" +
                                                        associations[i].targetTreeNode +
                                                        "\" is defined several times.\nOnly one of those " +
                                                        "associations will be retained!",
                                                        "Invalid Association",
                                                        JOptionPane.WARNING_MESSAGE);
                }
                else
                {
                    // Add the target tree path to the collection of associations and add new entry to 
                    // the map of target tree paths
                    nodeAssociations.add(targetTreePath);
                    // Put on every add so that a list newly created for this source is entered
                    // into the map; for an existing list it is the same object.
                    this.associations.put(sourceTreePath, nodeAssociations);
                }
            } // if (target tree path exists)
        } // for (associations)
    } // constructor JTreeNodeLinker(source tree, target tree, associations, buttons)


    // -------------------------------------------------------------------------------------------------
    // Public Methods
    // -------------------------------------------------------------------------------------------------

    /**
     * Set the location of the title bar divider as a percentage of the JSplitPane's current size. 
     * A value between 0.0 and 1.0 that specifies the location as a percentage of the JSplitPane's current size. 
     * <br>Here, a value of 0.35 specifies 35 percent.
     * @param proportionalLocation Relative positon of the title bar divider between both trees.
     */
    public void setDividerLocation(double proportionalLocation) { spTitles.setDividerLocation(proportionalLocation); }

    /**
     * Set the location of the title bar divider from the top left corner of the JSplitPane.
     * <p>Specifies the divider location in pixels from the top left corner of the JSplitPane. 
     * If the specified location is outside the allowable range, it is reset to the closest 
     * allowable value. It is also be adjusted (without being reset) to accommodate the size 
     * of the divider.<br>
     * <b>Note:</b> The UI implementations of JSplitPane, such as BasicSplitPaneUI, will reset the 
     * location when the divider is moved or the JSplitPane is resized, and will not preserve 
     * the value set using this method.
     * @param location Relative distance of the title bar divider from the left edge.
     */
    public void setDividerLocation (int location) { spTitles.setDividerLocation(location); }

    /**
     * Returns the current location of the title bar divider.
     * @return Relative distance of the title bar divider from the left edge.
     */
    public int getDividerLocation() { return spTitles.getDividerLocation();}

    /**
     * Returns the associations currently existing in the tree. The paths stored in the 
     * associations are the "flat" paths build from the names of all nodes from the root up to
     * the linked tree node (e.g. "/root/mynode"). Associations between nodes which originally
     * where not part of the tree are not contained in the returned association array 
     * (this occurs, if the linker was created with one or more associations 
     * addressing an unavailable tree node).
     * @return Currently defined associations between the source and target trees.
     */
    public TreeNodeAssociation[] getAssociations()
    {
        // Collect all associations in a vector
        Vector assocVector = new Vector();
        TreePath sourceTreePath, targetTreePath;
        Vector nodeAssocs;

        Iterator iKeys = associations.keySet().iterator();
        while (iKeys.hasNext())
        {
            sourceTreePath = (TreePath)iKeys.next();
            nodeAssocs = (Vector)associations.get(sourceTreePath);
            // Yields one entry per source-target pair. The order follows Hashtable iteration and
            // is not the insertion order.
            for (int i = 0; i < nodeAssocs.size(); i++)
            {
                targetTreePath = (TreePath)nodeAssocs.elementAt(i);
                assocVector.add(new TreeNodeAssociation(getTreeNodePath(sourceTreePath),
                                                        getTreeNodePath(targetTreePath)));
            }
        }

        // Copy the associations from the vector to an array object
        TreeNodeAssociation assocArray[] = new TreeNodeAssociation[assocVector.size()];
        for (int i = 0; i < assocArray.length; i++)
        {
            assocArray[i] = (TreeNodeAssociation)assocVector.elementAt(i);
        }
        return assocArray;
    }


    /**
     * Retrieves the "flat" path of the given path of a tree node which is build from the names 
     * of all nodes from the root up to the linked tree node (e.g. "/root/mynode").
     * @param treePath Potentially "deep" path of a tree node with a many hierarchical sub-levels.
     * @return Tree path with hierarchical levels separated by "/" as a single String object.
     * */
    public String getTreeNodePath(TreePath treePath)
    {
        StringBuilder buf = new StringBuilder();
        Object path[] = treePath.getPath();
        // Starts at 1 so the root name is left out. The path root -> a -> b becomes "/a/b", and
        // the root alone gives an empty string.
        for (int i = 1; i < path.length; i++)
            buf.append ("/" + path[i].toString());
        return buf.toString();
    }

    /**
     * Retrieves the path of a tree node given as string build as a concatenation of the node names of
     * all nodes from the root path down to the addressed node (e.g. "/root/mynode").
     * @param tree Tree for which the node path shall be retrieved from the string object.
     * @param nodePath String with the flat path of a tree node with a many hierarchical sub-levels,
     *                 e.g. "/root/mynode".
     * @return Potentially considerably "deep" path of the tree node with one array element per
     *         tree node subordination level.<br>
     *         The returned value is NULL in the following cases:<br>
     *         - The passed node path does not exist inside the given tree.<br>
     *         - The passed node path string does not start with a slash ("/") mark.
     */
    public TreePath getTreePathByNodePath(JTree tree, String nodePath)
    {
        // Ignore paths not starting with a slash
        if (!nodePath.startsWith("/")) return null;
        Vector treePath = new Vector();
        treePath.add(tree.getModel().getRoot());
        Object childNode;
        String childName;
        TreeModel model = tree.getModel();
        // The tokenizer skips empty tokens, so "//a" resolves like "/a", and "/" alone resolves to
        // the root path.
        StringTokenizer st = new StringTokenizer(nodePath, "/");
        while (st.hasMoreTokens())
        {
            // Check if the next child node is contained in the current parent node's children
            childName = st.nextToken();
            childNode   = null;
            // Each path segment must match a child by its toString() text. When several siblings
            // share a name, the first one in model order is taken.
            for (int i = 0; i < model.getChildCount(treePath.lastElement()); i++)
            {
                childNode = model.getChild(treePath.lastElement(), i);
                if (childNode.toString().equals(childName))
                {
                    treePath.add(childNode);
                    break;
                }
                // Reset after each mismatch so that a null after the loop means no child matched
                // this segment.
                childNode = null;
            }
            // One missing segment makes the whole lookup fail.
            if (childNode == null) return null;
        }

        // The current node is the addressed node. Build the tree path as an array of type Object
        Object nodes[] =  new Object[treePath.size()];
        for (int i = 0; i < treePath.size(); i++)
        {
            nodes[i] = treePath.elementAt(i);
        }
        return new TreePath(nodes);
    } // getTreePathByNodePath()


    /**
     * Returns the tree displayed in the left part of the linker control (may contain the data nodes).
     * @return Source tree.
     */
    public JTree getSourceTree() { return treeSource; }

    /**
     * Returns the tree displayed in the right part of the linker control (may contain the folders for
     * linking with the source data nodes).
     * @return Target tree.
     */
    public JTree getTargetTree() { return treeTarget; }

    /**
     * Defines the maximum number of node associations a node from the source tree may be linked to.
     * @param max Values of less or equal 0 are interpreted as unlimited.
     */
    public void setMaxNodeAssignmentsOnSourceTree(int max)
    {
        // Stored as -1 for unlimited, which the release handler checks before comparing counts.
        iMaxAssignmentsSourceNodes = max <= 0 ? -1 : max;
    }

    /**
     * Defines the maximum number of node associations a node from the target tree may be linked to.
     * @param max Values of less or equal 0 are interpreted as unlimited.
     */
    public void setMaxNodeAssignmentsOnTargetTree(int max)
    {
        iMaxAssignmentsTargetNodes = max <= 0 ? -1 : max;
    }
    

    // -------------------------------------------------------------------------------------------------
    // Private Methods
    // -------------------------------------------------------------------------------------------------

    /**
     * A mouse button has been pressed on the source tree: starts dragging a link from a linkable
     * node, or toggles the selection of an association at the clicked position.
     * @param e Event information sent by the system.
     */
    private void sourceTreeMousePressed(MouseEvent e)
    {
        // Stored in the field, not a local, because sourceTreeMouseReleased reads it to decide
        // which source the new link belongs to.
        sourceTreePath = treeSource.getPathForLocation(e.getPoint().x, e.getPoint().y);
        if (sourceTreePath != null)
        {
            // Get the current tree node and start the drag line only if the node may be linked
            TreeNode node = (TreeNode)sourceTreePath.getLastPathComponent();
            // Only DynamicTreeNode instances reporting isLinkable can start a drag. Pressing on
            // any other row leaves dragStart null, so nodeDragged ignores the motion.
            if (node instanceof DynamicTreeNode && ((DynamicTreeNode)node).isLinkable())
            {
                Rectangle rect = treeSource.getPathBounds(sourceTreePath);
                dragStart = new Point(spTrees.getLeftComponent().getX() + rect.x + rect.width -
                                      treeSource.getVisibleRect().x,
                                      rect.y + 11 - treeSource.getVisibleRect().y);
            }
            // Pressing on any source row clears the link selection, even when no drag starts.
            selAssociation = null;
        }
        else
        {
            // Determine, whether the click happened on an association and select that association
            // if this is the case
            toggleAssociationSelection(new Point(spTrees.getLeftComponent().getX() + e.getX() - treeSource.getVisibleRect().x,
                                                 e.getY() - treeSource.getVisibleRect().y));
        }
        repaint();
    }


    /**
     * Creates a association to the currently selected node in the target tree from the source tree node
     * currently being dragged. The association will only be created if all of the following conditions
     * are met:<br>
     * <li>Dragging started at a tree node.
     * <li>The source node will not exceed the maximum number of associations allowed for it.
     * <li>The target node is defined and allowed as target for any association.
     * <li>The target node will not exceed the maximum number of associations allowed for it.
     */
    private void sourceTreeMouseReleased(MouseEvent e)
    {
        Vector assignedTargetTreePaths;
        int choice;
        boolean bCreateAssociation = true;
        // targetTreePath is only set by nodeDragged. A press and release without dragging finds it
        // null and creates nothing.
        TreeNode targetNode = targetTreePath == null ? null : (TreeNode)targetTreePath.getLastPathComponent();
        // Determine whether an association has to be created
        if (sourceTreePath != null &&
            targetTreePath != null &&
            targetNode instanceof DynamicTreeNode && ((DynamicTreeNode)targetNode).isLinkable())
        {
            // Check if the current source node has not yet exceeded the maximum number of assignments
            assignedTargetTreePaths = (Vector)associations.get(sourceTreePath);
            // The source limit is checked only when this source already has links and the target
            // is not one of them. A repeated drag onto an existing link never triggers the limit
            // dialog.
            if (iMaxAssignmentsSourceNodes != -1 && 
                assignedTargetTreePaths != null &&
                assignedTargetTreePaths.size() + 1 > iMaxAssignmentsSourceNodes &&
                !assignedTargetTreePaths.contains(targetTreePath))
            {
                if (iMaxAssignmentsSourceNodes == 1)
                {
                    choice = JOptionPane.showConfirmDialog(this,
                                 "Single source tree nodes may be associated with one node from the target tree only.\n" +
                                 "To establish a new association, the existing one must be removed first.\n\n" +
                                 "Shall the association be removed now?",
                                 "Remove Previous Association?",
                                 JOptionPane.YES_NO_OPTION);
                    if (choice != JOptionPane.YES_OPTION)
                    {
                        bCreateAssociation = false;
                    }
                    else
                    {
                        // Discarding the current list makes the later code start a new Vector for
                        // this source. The put then replaces all earlier links of the source with
                        // the single new one.
                        assignedTargetTreePaths = null;
                    }
                }
                else
                {
                    JOptionPane.showMessageDialog(this, 
                                                  "A source tree node may be associated with at most " + 
                                                  iMaxAssignmentsSourceNodes + " nodes from " +
                                                  "the target tree.\n" +
                                                  "To establish the new association, " + 
                                                  "you must remove one of the existing first.",
                                                  "Too many Associations",
                                                  JOptionPane.WARNING_MESSAGE);
                    bCreateAssociation = false;
                }
            }
            // Check if the current target node has not yet exceeded the maximum number of assignments
            if (iMaxAssignmentsTargetNodes != -1 &&
                getTargetNodeAssociationCount(targetTreePath) + 1 > 1 && iMaxAssignmentsTargetNodes == 1)
            {
                choice = JOptionPane.showConfirmDialog(this,
                             "Single target tree nodes may be associated with one node from the source tree only.\n" +
                             "To establish a new association, the existing one must be removed first.\n\n" +
                             "Shall the association be removed now?",
                             "Remove Previous Association?",
                             JOptionPane.YES_NO_OPTION);
                if (choice != JOptionPane.YES_OPTION)
                {
                    bCreateAssociation = false;
                }
                else
                {
                    removeAssociations(treeTarget, targetTreePath);
                }
            }
            else
            if (iMaxAssignmentsTargetNodes != -1 && getTargetNodeAssociationCount(targetTreePath) + 1 > iMaxAssignmentsTargetNodes)
            {
                JOptionPane.showMessageDialog(this, 
                                              "A target tree node may be associated with at most " + 
                                              iMaxAssignmentsTargetNodes + " nodes from " +
                                              "the source tree.\n" +
                                              "To establish the new association, " + 
                                              "you must remove one of the existing first.",
                                              "Too many Associations",
                                              JOptionPane.WARNING_MESSAGE);
                bCreateAssociation = false;
            }

            // Create the association if the conditions are all met
            if (bCreateAssociation)
            {
                // A target may pass the checks even after bCreateAssociation was cleared by the
                // source check. Creation is skipped in that case, but a confirmed target-side
                // removal has already happened.
                if (assignedTargetTreePaths == null) assignedTargetTreePaths = new Vector();
                // Check, if an association to the current target is already defined for the source
                // node. If not, add a new target to the associated targets and retrieve the collection
                // back into the map
                if (!assignedTargetTreePaths.contains(targetTreePath))
                {
                    assignedTargetTreePaths.add(targetTreePath);
                    associations.put(sourceTreePath, assignedTargetTreePaths);
                }
                // The new or re-dragged link becomes the selected one, so it is painted
                // highlighted.
                selAssociation = new TreePath[] { sourceTreePath, targetTreePath };
            }
        }
        // Finish dragging
        dragStart      = null;
        dragCurr       = null;
        sourceTreePath = null;
        targetTreePath = null;
        repaint();
    } // sourceTreeMouseReleased()


    public int getTargetNodeAssociationCount(TreePath treePath)
    {
        // Get the number of associations already defined for that target tree node
        int iCnt = 0;
        Iterator iValues = associations.values().iterator();
        while(iValues.hasNext())
        {
            // Counts sources linked to this target. Each source list holds a target at most once,
            // so this is the number of distinct sources.
            if (((Vector)iValues.next()).contains(treePath)) iCnt++;
        }
        
        return iCnt;
    }


    /**
     * Determines the tree node which is currently hovered by the mouse pointer to keep it 
     * selected.
     * @param e Event information sent by the system.
     */
    private void nodeDragged(MouseEvent e)
    {
        // If no dragging is running, just terminate
        if (dragStart == null) return;

        // Get the current position of the mouse cursor and get the path of the hovered tree node
        dragCurr = new Point(e.getPoint().x - treeSource.getVisibleRect().x,
                             e.getPoint().y - treeSource.getVisibleRect().y);
        // The reverse of the source conversion. The split pane point is shifted back into target
        // tree coordinates so getPathForLocation can find the hovered target row.
        int x = -spTrees.getRightComponent().getX() + dragCurr.x + treeTarget.getVisibleRect().x;
        int y = dragCurr.y + treeTarget.getVisibleRect().y;
        targetTreePath = treeTarget.getPathForLocation(x, y);
        if (targetTreePath == null)
        {
            // Leaving every target row clears the target selection, so no stale drop point is
            // shown.
            treeTarget.setSelectionPath(null);
        }
        else
        {
            // Select the TreeNode if it may be linked, otherwise expand it
            TreeNode node = (TreeNode)targetTreePath.getLastPathComponent();
            // While dragging, linkable targets are selected to show the drop point. Other nodes
            // are expanded instead, so deeper nodes become reachable during the same drag.
            if (node instanceof DynamicTreeNode && ((DynamicTreeNode)node).isLinkable())
            {
                treeTarget.setSelectionPath(targetTreePath);
            }
            else
            {
                treeTarget.expandPath(targetTreePath);
            }
        }
        // Force repaint to update the dragging line or the node highlighting
        repaint();
    } // nodeDragged()


    /**
     * Selects (if unselected) or unselects (if selected) the association if it is hovered by the 
     * point passed as parameter.
     * @param p Position where the mouse cursor (or the drag starting point) is located.
     */
    public void toggleAssociationSelection(Point p)
    {
        TreePath[] association = getAssociationAt(p);
        if (association == null)
        {
            selAssociation = null;
        }
        else
        if (selAssociation != null && 
            selAssociation[0].equals(association[0]) && 
            selAssociation[1].equals(association[1]))
        {
            selAssociation = null;
        }
        else
        {
            selAssociation = association;
        }
        // Selecting a link selects and scrolls both of its end nodes into view.
        if (selAssociation != null)
        {
            treeSource.setSelectionPath(selAssociation[0]);
            treeSource.scrollPathToVisible(selAssociation[0]);
            treeTarget.setSelectionPath(selAssociation[1]);
            treeTarget.scrollPathToVisible(selAssociation[1]);
        }
        repaint();
    }


    /**
     * Delete all assiciations for the path of the tree node passed as parameter.
     * @param tree Tree from whihc the association is removed.
     * @param treePath tree path of the node from which all associations are removed.
     */
    public void removeAssociations(JTree tree, TreePath treePath)
    {
        // Trees are compared by identity. A tree that is neither source nor target removes
        // nothing, but the view is still repainted.
        if (tree == treeSource)
        {
            associations.remove(treePath);
        }
        else
        if (tree == treeTarget)
        {
            // Removing a target leaves a source key whose list may become empty. Such keys add no
            // lines and no entries in getAssociations.
            Iterator iKeys = associations.keySet().iterator();
            while (iKeys.hasNext())
            {
                TreePath key = (TreePath)iKeys.next();
                ((Vector)associations.get(key)).remove(treePath);
            }
        }
        repaint();
    }
    

    /**
    * Removes all associations between nodes of the source tree and mno target tree nodes.
    */
    public void removeAllAssociations()
    {
        // Replaces the map rather than clearing it. selAssociation is left as it is.
        associations = new Hashtable();
        repaint();
    }


    /**
     * Removes the currently selected association from the internal tree association list.
     */
    public void removeSelectedAssociation()
    {
        if (selAssociation == null) return;
        Vector nodeAssociations = (Vector)associations.get(selAssociation[0]);
        // A selection whose source lost its links since has nothing left to remove.
        if (nodeAssociations != null)
            nodeAssociations.remove(selAssociation[1]);
        repaint();
    }


    /** 
     * Processes keystrokes before the control is actually performed. 
     * @param e Event information passed from the system.
     */
    private void keyPressed (KeyEvent e)
    {
        // Delete acts only while a link is selected; other keys are ignored.
        if (selAssociation != null)
        {
            // Delete the selected association.
            if (e.getKeyCode() == KeyEvent.VK_DELETE)
            {
                removeSelectedAssociation();
            }
        }
    }


    /**
     * Determines the association which currently contain the mouse cursor.
     * @param p Position where the mouse cursor (or the drag starting point) is located.
     * @return TreePath array with the first element being the source tree node and the second being 
     *         the target tree node of the association or NULL, if the cursor is currently not
     *         over an association position.
     */
    public TreePath[] getAssociationAt(Point p)
    {
        TreePath sourceTreePath;
        TreePath targetTreePath;
        Vector nodeAssociations;
        
        Iterator iKeys = associations.keySet().iterator();
        while (iKeys.hasNext())
        {
            sourceTreePath = (TreePath)iKeys.next();
            nodeAssociations = (Vector)associations.get(sourceTreePath);
            for (int i = 0; i < nodeAssociations.size(); i++)
            {
                targetTreePath = (TreePath)nodeAssociations.elementAt(i);
                Rectangle sourceRect = getPathBounds(treeSource, sourceTreePath);
                Rectangle targetRect = getPathBounds(treeTarget, targetTreePath);

                // These end points must be computed exactly as in the split pane's paint().
                // Otherwise hovering and clicking would hit a line other than the one drawn.
                Point pSource = new Point(spTrees.getLeftComponent().getX() + sourceRect.x +
                                          sourceRect.width - treeSource.getVisibleRect().x,
                                          sourceRect.y + 11 - treeSource.getVisibleRect().y);
                Point pTarget = new Point(spTrees.getRightComponent().getX() + targetRect.x -
                                          treeTarget.getVisibleRect().x, targetRect.y + 11 -
                                          treeTarget.getVisibleRect().y);
    
                Line2D.Double line = new Line2D.Double(pSource, pTarget);
                // The probe box is 4x4 pixels, reaching 2 to either side of p.x but only downward
                // from p.y. The first matching link in map iteration order wins, so where lines
                // overlap the chosen one depends on Hashtable order.
                if (line.intersects(new Rectangle(p.x - 2, p.y, 4, 4)))
                {
                    TreePath[] association = new TreePath[2];
                    association[0] = sourceTreePath;
                    association[1] = targetTreePath;
                    return association;
                }
            }
        }
        return null;
    }


    /**
     * Returns the bounds of the given tree path, or of its nearest ancestor having bounds if the
     * path itself is not displayed. For non-leaf nodes of the target tree which show an expand
     * handle, the rectangle is widened to the left to include the handle.
     */
    private Rectangle getPathBounds(JTree tree, TreePath treePath)
    {
        Rectangle rect = null;
        // Walks up the parents until a path with bounds is found, so links to nodes inside a
        // collapsed branch attach to the nearest visible ancestor. If no ancestor has bounds, the
        // result is null.
        while(treePath != null)
        {
            rect = tree.getPathBounds(treePath);
            if (rect == null)
            {
                treePath = treePath.getParentPath();
                continue;
            }
            if (tree == treeTarget)
            {
                TreeNode node = (TreeNode)treePath.getLastPathComponent();
                Object oTreeRoot = tree.getModel().getRoot();
                // The widening applies only to non-leaf nodes that show a handle. That is every
                // non-leaf when root handles are shown. Otherwise the root never gets it, and a
                // child of the root gets it only while the root itself is visible.
                if (!node.isLeaf() &&
                    (tree.getShowsRootHandles() ||
                     (oTreeRoot != node && (tree.isRootVisible() || node.getParent() != oTreeRoot))))
                {
                    // Moves the left edge 16 pixels to the left and widens by the same amount, so
                    // the right edge stays put and only the left anchor shifts. A row at x=40,
                    // width 60 becomes x=24, width 76, and the line end moves from 40 to 24.
                    rect.x -= 16;
                    rect.width += 16;
                }
            }
            // The first path with bounds ends the search; the widening is applied only to that one
            // rectangle.
            break;
        }
        
        return rect;

    }
    
} // class JTreeNodeLinker
