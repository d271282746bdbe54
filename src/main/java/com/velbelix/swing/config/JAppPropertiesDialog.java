package com.velbelix.swing.config;

import com.velbelix.swing.JBaseDialog;
import com.velbelix.swing.JOkCancelDialog;
import com.velbelix.swing.JOptionDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class implements the Properties Dialog for an Application's properties.<br>
 *
 */
public class JAppPropertiesDialog extends JBaseDialog
{
	private static Logger log = Logger.getLogger(JAppPropertiesDialog.class.getName());
	protected JPropertiesTree tree;
	protected JButton butOk = new JButton();
	protected JButton butCancel = new JButton();
	protected JLabel lbPropTitel = new JLabel();
	protected JTabbedPane tabbedPaneTreeStructure = new JTabbedPane(JTabbedPane.BOTTOM);
	protected JPanel panelDetailView = new JPanel(new BorderLayout());
	protected Vector<PropertiesNode> roots = new Vector<PropertiesNode>();
	protected boolean bDialogWasCanceled;
   protected int prevSelectedTab = -1;

	/**
	 * Constructor
	 *
	 * @param parent the parent frame
	 * @param title the title of this dialog
	 */
	public JAppPropertiesDialog(Frame parent, String title)
	{
		super(parent, title, true);
		init(null);
	}

	/**
	 * Constructor
	 *
	 * @param parent the parent dialog
	 * @param title the title of this dialog
	 */
	public JAppPropertiesDialog(Dialog parent, String title)
	{
		super(parent, title, true);
		init(null);
	}

	/**
	 * Constructor
	 *
	 * @param parent the parent frame
	 * @param title the title of this dialog
    * @param properties root properties nodes
	 */
	public JAppPropertiesDialog(Frame parent, String title, PropertiesNode[] properties)
	{
		super(parent, title, true);
		init(properties);
	}

	/**
	 * Constructor
	 *
	 * @param parent the parent dialog
	 * @param title the title of this dialog
    * @param properties root properties nodes
	 */
	public JAppPropertiesDialog(Dialog parent, String title, PropertiesNode[] properties)
	{
		super(parent, title, true);
		init(properties);
	}

	/**
	 * Init controls
	 */
	private void init(PropertiesNode[] properties)
	{
		// Closing the window is routed through the cancel handler, so the window close button
		// always marks the dialog as canceled before hiding it.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				butCancelActionPerformed(null);
			}
		});

      // Each tab change re-checks the open editor and refreshes the detail view for the newly
      // selected tree.
      tabbedPaneTreeStructure.addChangeListener(new ChangeListener()
      {
         @Override
         public void stateChanged(ChangeEvent e)
         {
            propertiesTabChanged(e);
         }
      });
		tabbedPaneTreeStructure.setPreferredSize(new Dimension(200,500));
      
		// A null array adds no trees; the dialog can be filled later through addPropertiesTree.
		if(properties != null)
		{
			for (PropertiesNode root : properties)
			{
				addPropertiesTree(root);
			}			
		}

		lbPropTitel.setFont(lbPropTitel.getFont().deriveFont(Font.BOLD).deriveFont(12f));

		JPanel panelPropTitle = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelPropTitle.add(lbPropTitel);

		JPanel panelCenter = new JPanel(new BorderLayout());
		panelCenter.add(panelPropTitle, BorderLayout.NORTH);
		panelCenter.add(panelDetailView, BorderLayout.CENTER);

		JPanel customPanel = new JPanel(new BorderLayout(10,0));
		customPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		customPanel.add(tabbedPaneTreeStructure, BorderLayout.WEST);
		customPanel.add(panelCenter, BorderLayout.CENTER);

		butOk.setText("OK");
		butOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				butOkActionPerformed(e);
			}
		});

		butCancel.setText("Cancel");
		butCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				butCancelActionPerformed(e);
			}
		});

		// OK takes the preferred size of Cancel so both buttons have the same width.
		butOk.setPreferredSize(butCancel.getPreferredSize());

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(butOk);
		buttonPanel.add(butCancel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(customPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		getRootPane().setDefaultButton(butOk);
		setSize(new Dimension(800,550));
	}

	/**
	 * overwrites <code>setVisible(boolean b)</code> of {@link java.awt.Window}
	 * and resets all properties editors before showing the dialog
	 *
	 * @param b boolean
	 */
	@Override
	public void setVisible(boolean b)
	{
		// Editors are reset on every show, so values left unconfirmed from an earlier showing are
		// discarded before the dialog reappears.
		if (b)
			reset();
		super.setVisible(b);
	}

	/**
	 * Adds a new properties tree to this properties dialog
	 *
	 * @param root The Tree root node
	 */
	public void addPropertiesTree(PropertiesNode root)
	{
		// A root with the same name replaces the previous one, because tabs are matched by the
		// root's toString().
		log.info("add properties "+root);
		log.info("remove previous properties with same name if any...");
		removePropertiesTree(root.toString());
	   synchronized(roots)
	   {
	   	roots.add(root);
	   }
	   
		tree = new JPropertiesTree(root, lbPropTitel, panelDetailView);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		root.setTree(tree);
		tree.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.getViewport().setBackground(Color.white);
		// New trees are inserted at index 0, so the most recently added root becomes the first tab
		// and is selected.
		tabbedPaneTreeStructure.insertTab(root.toString(),null, scrollPane, null,0);
		tabbedPaneTreeStructure.setSelectedIndex(0);
	   // Selecting row 0 shows the first visible node's editor, since the root itself is hidden.
	   tree.setSelectionRow(0);
	}

	/**
	 * Removes a properties tree from this properties dialog.<br>
	 * 
	 * @param rootName is the properties node name that should be removed.
	 */
	public void removePropertiesTree(String rootName)
	{
		// Tabs are matched by title and roots by toString(); both must agree for the tab and the
		// root to be removed together.
		if(roots.size() > 0)
		{
			for (int i = 0; i < tabbedPaneTreeStructure.getTabCount(); i++)
			{
				if(rootName.equals(tabbedPaneTreeStructure.getTitleAt(i)))
				{
					tabbedPaneTreeStructure.remove(i);
					break;
				}
			}
			
			for (PropertiesNode root : roots)
			{
				if(root.toString().equals(rootName))
				{
					log.info("properties "+rootName+" get removed");
					synchronized(roots)
					{
						roots.remove(root);
					}
					break;
				}
			}
		}
	}

	/**
	 * sets a the given root node of the properties tree selected.
	 * 
	 * @param root is the root of the properties node that should be selected.
	 */
	public synchronized void selectPropertiesTree(PropertiesNode root)
	{
		// Roots are compared by identity; the tab is found by the root's title, since tabs are
		// inserted at 0 and their order differs from that of roots.
		for (int i = 0; i < roots.size(); i++)
		{
			if(roots.get(i) == root)
			{
				selectPropertiesTree(root.toString());
				return;
			}
		}
	}

	/**
	 * sets a the given root node with the named node of the properties tree selected.
	 * 
	 * @param rootName is the properties node name that should be selected.
	 */
	public synchronized void selectPropertiesTree(String rootName)
	{
		// The loop does not stop after a match, so every tab with this title is handled.
		for (int i = 0; i < tabbedPaneTreeStructure.getTabCount(); i++)
		{
			if(rootName.equals(tabbedPaneTreeStructure.getTitleAt(i)))
			{
				if(i == 0)
					tabbedPaneTreeStructure.setSelectedIndex(i);
				else
				{
					tabbedPaneTreeStructure.insertTab(rootName,null, tabbedPaneTreeStructure.getComponentAt(i), null,0);
					tabbedPaneTreeStructure.setSelectedIndex(0);
				}
			}
		}
	}

	/**
	 * only for testing
	 */
	public static void main(String[] args)
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			JAppPropertiesDialog dialog = new JAppPropertiesDialog(new JFrame(), "Test Dialog",new PropertiesNode[]{getRoot("Project")});
			dialog.centerDialog();
			dialog.setVisible(true);
			dialog.addPropertiesTree(getRoot("Global"));
			dialog.setVisible(true);
			dialog.selectPropertiesTree("Project");
			dialog.setVisible(true);
			dialog.removePropertiesTree("Project");
			dialog.setVisible(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			log.throwing(JOkCancelDialog.class.getName(), "main", e);
		}
	}

	private void butOkActionPerformed(ActionEvent e)
	{
		Component editor=null;
		// Only the first component of the detail panel is treated as the current editor; if its
		// check fails, the dialog stays open.
		if(panelDetailView.getComponentCount() > 0)
		{
			editor = panelDetailView.getComponent(0);
			if(editor instanceof PropertiesEditor)
			{
				if(!((PropertiesEditor)editor).check())
				{
					return;
				}
			}
		}

		// Every root tree must resolve; on the first failure its tab is selected and the dialog
		// stays open.
		for (PropertiesNode root : roots)
		{
			if(!resolve(root))
			{
				selectPropertiesTree(root);
				return;
			}
		}
		// The canceled flag is cleared only after every check and resolve has passed.
		bDialogWasCanceled = false;
		setVisible(false);
	}

	/**
	 * Indicates whether this dialog was canceled.
	 *
	 * @return boolean
	 */
	public boolean isDialogCanceled()
	{
		return bDialogWasCanceled;
	}

	/**
	 * Resolves the node's editor first and then its children depth-first, stopping at the first
	 * false or exception. An exception is shown to the user and counts as a failure.
	 */
	private boolean resolve(PropertiesNode node)
	{
		if(node.getPropertiesEditor() != null)
		{
			try
			{
				if (!node.getPropertiesEditor().resolve())
				{
					return false;
				}
			}
			catch (Exception ex)
			{
				JOptionDialog.showException("Error Resolving Data",ex);
				return false;
			}
		}

		for (int i = 0; i < node.getChildCount(); i++)
		{
			if(!resolve((PropertiesNode)node.getChildAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * Called by the application, this method resets the dialog.
	 */
	public synchronized void reset()
	{
		for (PropertiesNode root : roots)
		{
			reset(root);			
		}
	}

	/**
	 * Resets every editor in the subtree; nodes without an editor are skipped but their children
	 * are still visited.
	 */
	private void reset(PropertiesNode node)
	{
		if(node.getPropertiesEditor() != null)
		{
			node.getPropertiesEditor().reset();				
		}
		for (int i = 0; i < node.getChildCount(); i++)
		{
			reset((PropertiesNode)node.getChildAt(i));
		}
	}

	private void butCancelActionPerformed(ActionEvent e)
	{
		bDialogWasCanceled = true;
		setVisible(false);
	}

   private synchronized void propertiesTabChanged(ChangeEvent e)
   {
      // The editor is checked only when there is more than one tab and the dialog is visible, so a
      // tab added during setup is never blocked.
      if(tabbedPaneTreeStructure.getTabCount() > 1)
      {
         if(panelDetailView.getComponentCount() > 0)
         {
            Component editor = panelDetailView.getComponent(0);
            if(isVisible() && (editor instanceof PropertiesEditor) && !(((PropertiesEditor)editor).check()))
            {
               // A failed check restores the previous tab. prevSelectedTab is not updated on this
               // path, so the reverting change event re-runs this check.
               tabbedPaneTreeStructure.setSelectedIndex(prevSelectedTab);
               return;
            }
         }
      }
      JScrollPane scrollPane = (JScrollPane) tabbedPaneTreeStructure.getSelectedComponent();
      if(scrollPane != null)
      {
         // Each tab holds a JScrollPane whose viewport contains a JPropertiesTree, as built in
         // addPropertiesTree.
         JPropertiesTree tree = (JPropertiesTree) scrollPane.getViewport().getComponent(0);
         // Passing null makes the tree rebuild the detail view and title label for the tab's
         // current selection.
         tree.treeNodeSelectionChanged(null);
      }
      prevSelectedTab = tabbedPaneTreeStructure.getSelectedIndex();
   }
	
	/**
	 * Builds sample tree data for main. Returns null if building a node throws.
	 */
	private static PropertiesNode getRoot(String name)
	{
		PropertiesNode root = null;
		try
		{
			root = new PropertiesNode(name);
			PropertiesNode folder1 = new PropertiesNode(root, "folder 1", true, null);
			root.addChild(folder1);
			PropertiesNode leaf11 = new PropertiesNode(folder1, "leaf 11", false, null);
			folder1.addChild(leaf11);
			PropertiesNode leaf12 = new PropertiesNode(folder1, "leaf 12", false, null);
			folder1.addChild(leaf12);
			PropertiesNode leaf13 = new PropertiesNode(folder1, "leaf 13", false, null);
			folder1.addChild(leaf13);

			PropertiesNode folder2 = new PropertiesNode(root, "leaf 2", false, null);
			root.addChild(folder2);
			PropertiesNode folder3 = new PropertiesNode(root, "leaf 3", false, null);
			root.addChild(folder3);
			PropertiesNode folder4 = new PropertiesNode(root, "leaf 4", false, null);
			root.addChild(folder4);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return root;
	}
}
