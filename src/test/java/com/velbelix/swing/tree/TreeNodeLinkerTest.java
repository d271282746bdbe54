/*
 * Tests a panel that links nodes of a source tree to nodes of a target tree by dragging. tree
 * builds a root holding one folder with the given children and expands that folder, so the rows
 * are root, folder, then the children in order. links prints each association as source path "->"
 * target path. Tests drag with synthetic mouse events, remove with a key, answer dialogs by title,
 * and check importing and exporting of paths.
 */
package com.velbelix.swing.tree;

import static com.velbelix.Gui.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

import com.velbelix.Gui;

public class TreeNodeLinkerTest {

	@After
	public void tearDown() {
		Gui.disposeAll();
	}

	/** A node that can be linked. */
	static class Linkable extends DynamicTreeNode {
		Linkable(String name) {
			super(null, null, name, true);
		}

		public boolean isLinkable() {
			return true;
		}
	}

	private static JTree tree(String rootName, String... children) {
		Linkable root = new Linkable(rootName);
		Linkable folder = new Linkable("folder");
		root.addChildDontRefreshTree(folder);
		for (String child : children)
			folder.addChildDontRefreshTree(new Linkable(child));
		JTree tree = new JTree(root);
		tree.expandRow(1);
		return tree;
	}

	private static String links(JTreeNodeLinker linker) {
		StringBuilder buf = new StringBuilder();
		for (TreeNodeAssociation a : linker.getAssociations())
			buf.append(a.sourceTreeNode).append("->").append(a.targetTreeNode).append(' ');
		return buf.toString().trim();
	}

	/** Drags the source row onto the target row with the mouse. */
	private static Runnable drag(final JTree source, final int sourceRow, final JTree target, final int targetRow) {
		return new Runnable() {
			public void run() {
				Rectangle from = source.getRowBounds(sourceRow), to = target.getRowBounds(targetRow);
				// All drag events go to the source tree, so the target row's position is moved
				// into source coordinates by adding the target's origin as seen from the source.
				int dx = javax.swing.SwingUtilities.convertPoint(target, 0, 0, source).x;
				int dy = javax.swing.SwingUtilities.convertPoint(target, 0, 0, source).y;
				source.dispatchEvent(new MouseEvent(source, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, from.x + 5, from.y + 5, 1, false, MouseEvent.BUTTON1));
				source.dispatchEvent(new MouseEvent(source, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, to.x + 5 + dx, to.y + 5 + dy, 1, false, MouseEvent.BUTTON1));
				source.dispatchEvent(new MouseEvent(source, MouseEvent.MOUSE_RELEASED, 0, 0, to.x + 5 + dx, to.y + 5 + dy, 1, false, MouseEvent.BUTTON1));
			}
		};
	}

	@Test
	public void draggingASourceNodeOntoATargetNodeLinksThemAndDeleteRemovesTheLink() throws Exception {
		final JTree source = tree("src", "s1", "s2"), target = tree("tgt", "t1", "t2");
		final JTreeNodeLinker linker = new JTreeNodeLinker(source, "Source", target, "Target", false);
		edt(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("linker");
				frame.getContentPane().add(linker);
				frame.setSize(600, 300);
				frame.setVisible(true);
			}
		});
		Gui.window("linker");
		// Row 3 of the source is s2 and row 2 of the target is t1.
		edt(drag(source, 3, target, 2));
		assertEquals("/folder/s2->/folder/t1", links(linker));
		edt(new Runnable() {
			public void run() {
				// Delete pressed on the source tree removes the link just made.
				source.dispatchEvent(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
			}
		});
		assertEquals("", links(linker));

		// a closed "remove the previous link?" question keeps the link
		edt(drag(source, 3, target, 2));
		// With one link allowed per source node, dragging s2 onto t2 asks whether to drop its link
		// to t1. The drag is queued because that question has to be answered from this thread, and
		// closing its window keeps the old link.
		linker.setMaxNodeAssignmentsOnSourceTree(1);
		javax.swing.SwingUtilities.invokeLater(drag(source, 3, target, 3));
		final Window ask = Gui.window("Remove Previous Association?");
		edt(new Runnable() {
			public void run() {
				ask.dispatchEvent(new WindowEvent(ask, WindowEvent.WINDOW_CLOSING));
			}
		});
		Gui.gone("Remove Previous Association?");
		assertEquals("/folder/s2->/folder/t1", links(linker));
	}

	@Test
	public void linksAreImportedAndExportedAsPathsWithoutTheRoot() throws Exception {
		final JTree source = tree("src", "s1", "s2"), target = tree("tgt", "t1", "t2");
		// The constructor warns about the link whose source path the tree lacks, so it runs in a
		// separate task while this thread presses OK on the warning. get then returns the panel.
		Gui.Async<JTreeNodeLinker> created = Gui.async(new java.util.concurrent.Callable<JTreeNodeLinker>() {
			public JTreeNodeLinker call() {
				return new JTreeNodeLinker(source, "Source", target, "Target", new TreeNodeAssociation[] {
						new TreeNodeAssociation("/folder/s1", "/folder/t2"), new TreeNodeAssociation("/folder/missing", "/folder/t1") }, false);
			}
		});
		// the link of a node that the tree lacks is dropped with a warning
		Gui.click("Invalid Association", "OK");
		JTreeNodeLinker linker = created.get();
		assertEquals("/folder/s1->/folder/t2", links(linker));
		// Paths leave out the root's name: "/" gives the root itself, and a path without its
		// leading slash gives null.
		TreePath path = linker.getTreePathByNodePath(source, "/folder/s2");
		assertEquals("s2", path.getLastPathComponent().toString());
		assertEquals("/folder/s2", linker.getTreeNodePath(path));
		assertEquals("src", linker.getTreePathByNodePath(source, "/").getLastPathComponent().toString());
		assertNull(linker.getTreePathByNodePath(source, "folder/s2"));
		linker.removeAllAssociations();
		assertEquals(0, linker.getAssociations().length);
	}
}
