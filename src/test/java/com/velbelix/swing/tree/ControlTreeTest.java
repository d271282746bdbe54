/*
 * Tests a control tree in which the selected node's detail view fills the right side of a split
 * pane. It also covers per-node popup menus, a tool bar, copy and paste by keys, in-place
 * renaming, and a tree model that delivers events on the event thread. build makes root the parent
 * of folders a and b and a the parent of a leaf, then shows the tree with the root expanded, so
 * the visible rows are root, a and b. Tests act through menus, key bindings, mouse events or tool
 * bar buttons, then check child order, selection and the split pane.
 */
package com.velbelix.swing.tree;

import static com.velbelix.Gui.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.After;
import org.junit.Test;

import com.velbelix.Gui;

public class ControlTreeTest {

	@After
	public void tearDown() {
		Gui.disposeAll();
	}

	/** A node with its own detail view. */
	static class Node extends DynamicTreeNode {
		/**
		 * getDetailView returns this panel, so a test can check by identity that the split pane
		 * shows it.
		 */
		final JPanel view = new JPanel();

		Node(String name, boolean folder) {
			super(null, null, name, folder);
		}

		public Component getDetailView() {
			return view;
		}
	}

	private JSplitPane split = new JSplitPane();
	/**
	 * JUnit creates a new test instance for each test method, so every test starts from these
	 * unlinked nodes.
	 */
	private Node root = new Node("root", true), a = new Node("a", true), b = new Node("b", true), leaf = new Node("leaf", false);
	private JControlTree tree;

	private void build() {
		root.addChild(a);
		root.addChild(b);
		a.addChild(leaf);
		Gui.edt(new Runnable() {
			public void run() {
				tree = new JControlTree(root, split);
				root.setTree(tree);
				split.setLeftComponent(new JScrollPane(tree));
				JFrame frame = new JFrame("tree");
				frame.getContentPane().add(split);
				frame.setSize(400, 300);
				frame.setVisible(true);
				tree.expandRow(0);
			}
		});
		Gui.window("tree");
	}

	private static String[] items(JPopupMenu menu) {
		StringBuilder texts = new StringBuilder();
		for (Component c : menu.getComponents())
			texts.append(c instanceof JMenuItem ? ((JMenuItem) c).getText() + (c.isEnabled() ? "" : "(off)") : "|").append(',');
		return texts.toString().split(",");
	}

	private static void menuClick(JPopupMenu menu, String text) {
		for (Component c : menu.getComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text))
				((JMenuItem) c).doClick();
	}

	@Test
	public void selectingANodeShowsItsDetailViewAndItsMenuMovesIt() throws Exception {
		build();
		edt(new Runnable() {
			public void run() {
				tree.setSelected(b, true);
			}
		});
		assertSame(b.view, split.getRightComponent());
		// b, the last child, cannot move down; a, the first, cannot move up; the root cannot be
		// removed. The fourth entry is the one after the separator.
		assertEquals("[Move Up, Move Down(off), |, Remove]", java.util.Arrays.toString(items(b.getPopupMenu())));
		assertEquals("[Move Up(off), Move Down, |, Remove]", java.util.Arrays.toString(items(a.getPopupMenu())));
		assertEquals("Remove(off)", items(root.getPopupMenu())[3]);
		edt(new Runnable() {
			public void run() {
				menuClick(b.getPopupMenu(), "Move Up");
			}
		});
		assertSame(b, root.getChildAt(0));
		assertTrue(tree.isSelected(b));
		edt(new Runnable() {
			public void run() {
				menuClick(b.getPopupMenu(), "Move Down");
			}
		});
		assertSame(a, root.getChildAt(0));
	}

	@Test
	public void removeAsksFirstAndOnlyYesRemovesTheSubtree() throws Exception {
		build();
		// Remove is queued because its confirmation dialog has to be found and answered from this
		// thread. Closing the dialog and answering No both keep both children, and the sleep gives
		// a late removal time to show.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				menuClick(a.getPopupMenu(), "Remove");
			}
		});
		Gui.window("Please confirm").dispose();
		Gui.gone("Please confirm");
		Gui.sleep(200);
		assertEquals(2, root.getChildCount());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				menuClick(a.getPopupMenu(), "Remove");
			}
		});
		Gui.click("Please confirm", "No");
		Gui.sleep(200);
		assertEquals(2, root.getChildCount());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				menuClick(a.getPopupMenu(), "Remove");
			}
		});
		Gui.click("Please confirm", "Yes");
		Gui.await(new Callable<Boolean>() {
			public Boolean call() {
				return root.getChildCount() == 1;
			}
		});
		// Once a and its subtree are gone, b is the first child and is selected.
		assertSame(b, root.getChildAt(0));
		assertTrue(tree.isSelected(b));
	}

	private void key(final int code) {
		edt(new Runnable() {
			public void run() {
				// Sends Ctrl plus the key through the tree's key bindings, as a pressed key would
				// reach them.
				SwingUtilities.processKeyBindings(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, code, KeyEvent.CHAR_UNDEFINED));
			}
		});
	}

	@Test
	public void ctrlCAndCtrlVCopyANodeWhereTheTargetAcceptsIt() throws Exception {
		build();
		tree.setCopyPasteEnabled(true);
		edt(new Runnable() {
			public void run() {
				tree.setSelected(a, true);
			}
		});
		key(KeyEvent.VK_C);
		assertEquals("a", tree.getCopiedNode().toString());
		edt(new Runnable() {
			public void run() {
				tree.setSelected(leaf, true);
			}
		});
		key(KeyEvent.VK_V);
		// The leaf does not accept the pasted node, so Ctrl V there adds nothing.
		assertEquals(0, leaf.getChildCount());
		edt(new Runnable() {
			public void run() {
				tree.setSelected(b, true);
			}
		});
		key(KeyEvent.VK_V);
		assertEquals(1, b.getChildCount());
		DynamicTreeNode copy = (DynamicTreeNode) b.getChildAt(0);
		// The paste copies a's whole subtree: the copy of leaf sits under the copy of a, which
		// sits under b.
		assertEquals("/b/a/leaf", ((DynamicTreeNode) copy.getChildAt(0)).getPathString());
		assertSame(tree, copy.getTree());
	}

	private void clickRow(final int row) {
		edt(new Runnable() {
			public void run() {
				java.awt.Rectangle r = tree.getRowBounds(row);
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
					tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED ? 0
							: InputEvent.BUTTON1_DOWN_MASK, r.x + 10, r.y + 5, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	@Test
	public void nodeNameIsEditedInPlaceBySlowSecondClick() throws Exception {
		build();
		final XTreeNodeEditor editor = (XTreeNodeEditor) tree.getCellEditor();
		clickRow(2);
		assertTrue(tree.isSelected(b));
		// Moving the editor's last click time back a second makes the next click on the same row a
		// slow second click, which starts editing.
		editor.lastClick -= 1000;
		clickRow(2);
		assertTrue(tree.isEditing());
		final JTextField field = Gui.find(editor, JTextField.class);
		edt(new Runnable() {
			public void run() {
				field.setText("renamed");
				// The action event commits the edit, which renames b and ends edit mode.
				field.postActionEvent();
			}
		});
		assertEquals("renamed", b.getName());
		assertFalse(tree.isEditing());
		tree.setEditable(false);
		assertFalse(tree.isEditable());
	}

	@Test
	public void toolBarButtonsFollowTheSelectedNode() throws Exception {
		build();
		tree.setCopyPasteEnabled(true);
		// The buttons are given as an array of constants with a separator among them, and the bar
		// enables them from the selected node.
		final JControlTreeToolBar bar = new JControlTreeToolBar(new int[] { JControlTreeToolBar.BUT_UP, JControlTreeToolBar.BUT_DOWN,
				JControlTreeToolBar.SEPARATOR, JControlTreeToolBar.BUT_COPY, JControlTreeToolBar.BUT_PASTE, JControlTreeToolBar.BUT_REMOVE },
				SwingConstants.HORIZONTAL);
		tree.setToolBar(bar);
		edt(new Runnable() {
			public void run() {
				tree.setSelected(a, true);
			}
		});
		assertFalse(bar.getButton(JControlTreeToolBar.BUT_UP).isEnabled());
		assertTrue(bar.getButton(JControlTreeToolBar.BUT_DOWN).isEnabled());
		edt(new Runnable() {
			public void run() {
				bar.getButton(JControlTreeToolBar.BUT_DOWN).doClick();
			}
		});
		// Moving a down puts it at index 1 and enables Up. Copy, then paste with b selected, adds
		// a copy of a under b.
		assertSame(a, root.getChildAt(1));
		assertTrue(bar.getButton(JControlTreeToolBar.BUT_UP).isEnabled());
		edt(new Runnable() {
			public void run() {
				bar.getButton(JControlTreeToolBar.BUT_COPY).doClick();
				tree.setSelected(b, true);
				bar.getButton(JControlTreeToolBar.BUT_PASTE).doClick();
			}
		});
		assertEquals("a", b.getChildAt(0).toString());
	}

	@Test
	public void rendererTakesIconAndTooltipFromTheNode() {
		build();
		// Both icons come from getNodeImage, and the tooltip is the node's path without the root's
		// name.
		JLabel label = (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, leaf, false, false, true, 2, false);
		assertEquals("leaf", label.getText());
		assertSame(leaf.getNodeImage(false), label.getIcon());
		assertEquals("/a/leaf", label.getToolTipText());
		JLabel folder = (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, a, false, true, false, 1, false);
		assertSame(a.getNodeImage(true), folder.getIcon());
	}

	@Test
	public void synchronizedModelDeliversWorkerThreadEventsOnTheEventThread() throws Exception {
		final SynchronizedTreeModel model = new SynchronizedTreeModel(root);
		root.addChildDontRefreshTree(a);
		JControlTree tree = new JControlTree(model, split);
		assertSame(model, tree.getTreeModel());
		final AtomicBoolean onEdt = new AtomicBoolean();
		model.addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) {
				onEdt.set(SwingUtilities.isEventDispatchThread());
			}

			public void treeNodesInserted(TreeModelEvent e) {
			}

			public void treeNodesRemoved(TreeModelEvent e) {
			}

			public void treeStructureChanged(TreeModelEvent e) {
			}
		});
		// The listener only records whether treeNodesChanged ran on the event thread. nodeChanged
		// is called from a worker thread, and join waits up to five seconds for that thread to
		// finish.
		Thread worker = new Thread(new Runnable() {
			public void run() {
				model.nodeChanged(a);
			}
		});
		worker.start();
		worker.join(5000);
		assertTrue(onEdt.get());
	}
}
