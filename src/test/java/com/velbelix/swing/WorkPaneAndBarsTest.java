/*
 * Tests the tabbed work pane, the toolbars, the status bar, the custom tab component and the focus
 * traversal policy, mostly by calling them directly and reading back component state. The work
 * pane tests use Provider, whose removal hook can throw to veto and which records the removal
 * callback. The pane is tied to a split pane's bottom slot and a toggle button, and both follow
 * whether any tab is left. Tests that need real input events show a frame first and dispatch the
 * events on the event thread with edt.
 */
package com.velbelix.swing;

import static com.velbelix.Gui.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;

import org.junit.After;
import org.junit.Test;

import com.velbelix.Gui;
import com.velbelix.swing.control.JAcceleratorToolBar;
import com.velbelix.swing.control.JBaseToolBar;
import com.velbelix.swing.control.JGeneralToolBar;
import com.velbelix.swing.control.JStatusBar;
import com.velbelix.swing.control.action.ActionCopy;
import com.velbelix.swing.focus.FocusTraversalPolicyManager;
import com.velbelix.swing.tab.CustomTabComponent;

public class WorkPaneAndBarsTest {

	@After
	public void tearDown() {
		Gui.disposeAll();
	}

	/** A provider whose removal can be vetoed. */
	static class Provider extends WorkTabProviderAdapter {
		/**
		 * veto makes workTabWillBeRemoved throw; removed is set once workTabWasRemoved runs.
		 */
		boolean veto, removed;

		Provider(String title) {
			super(new JPanel(), title, null);
		}

		public void workTabWillBeRemoved() throws Exception {
			if (veto)
				throw new Exception("still busy");
		}

		public void workTabWasRemoved() {
			removed = true;
		}
	}

	@Test
	public void workPaneAddsVetoesRemovesAndTogglesTabs() throws Exception {
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JPanel(), null);
		JButton toggle = new JButton();
		JTabbedWorkPane pane = new JTabbedWorkPane(split, toggle);
		Provider a = new Provider("A"), b = new Provider("B");
		pane.addWorkTab(a);
		// The first tab puts the pane into the split's empty bottom slot and enables the toggle
		// button.
		assertSame(pane, split.getBottomComponent());
		assertTrue(toggle.isEnabled());
		pane.addWorkTab(b);
		// Adding the same provider again must not add a second tab, so the count stays 2.
		pane.addWorkTab(b);
		assertEquals(2, pane.getTabCount());
		assertTrue(pane.containsWorkTab(b.getComponent()));

		pane.toggleWorkTabs();
		assertNull(split.getBottomComponent());
		pane.showWorkTabs(true);
		assertSame(pane, split.getBottomComponent());

		// With A vetoing, removeAllWorkTabs passes A's exception on and A stays selected.
		a.veto = true;
		try {
			pane.removeAllWorkTabs();
			fail();
		} catch (Exception e) {
			assertEquals("still busy", e.getMessage());
		}
		assertSame(a.getComponent(), pane.getSelectedComponent());
		a.veto = false;
		pane.removeWorkTab(a.getComponent());
		assertTrue(a.removed);
		pane.removeWorkTab(b.getComponent());
		assertEquals(0, pane.getTabCount());
		// With the last tab gone the split loses its bottom component and the toggle is disabled
		// again.
		assertNull(split.getBottomComponent());
		assertFalse(toggle.isEnabled());
	}

	@Test
	public void aRightClickPressOnATabSelectsItAndOpensItsMenu() throws Exception {
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JPanel(), null);
		final JTabbedWorkPane pane = new JTabbedWorkPane(split, new JButton());
		Provider a = new Provider("A"), b = new Provider("B");
		pane.addWorkTab(a);
		pane.addWorkTab(b);
		JFrame frame = new JFrame("tabs");
		frame.getContentPane().add(split);
		frame.setSize(300, 300);
		frame.setVisible(true);
		Gui.window("tabs");
		edt(new Runnable() {
			public void run() {
				// on X11 the popup trigger comes with the press
				Rectangle tab = pane.getBoundsAt(0);
				pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, tab.x + 5, tab.y + 5, 1, true, MouseEvent.BUTTON3));
			}
		});
		assertSame(a.getComponent(), pane.getSelectedComponent());
		final JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		assertEquals(3, menu.getComponentCount());
		// The menu holds three items; its first removes the tab it was opened on, leaving only B.
		edt(new Runnable() {
			public void run() {
				((JMenuItem) menu.getComponent(0)).doClick();
			}
		});
		assertTrue(a.removed);
		assertEquals(1, pane.getTabCount());
	}

	@Test
	public void acceleratorOfAnActionFiresItThroughTheToolBar() throws Exception {
		final AtomicReference<String> fired = new AtomicReference<String>();
		ActionCopy copy = new ActionCopy() {
			public void actionPerformed(ActionEvent e) {
				fired.set("copy");
			}
		};
		// The key event comes from a plain panel rather than the button, so the action must be
		// reached through key bindings by its Ctrl+C accelerator.
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK), copy.getValue(Action.ACCELERATOR_KEY));
		JAcceleratorToolBar bar = new JAcceleratorToolBar();
		final JButton button = bar.add(copy);
		final JPanel field = new JPanel();
		JFrame frame = new JFrame("bars");
		frame.getContentPane().add(bar, "North");
		frame.getContentPane().add(field, "Center");
		frame.setSize(200, 100);
		frame.setVisible(true);
		Gui.window("bars");
		edt(new Runnable() {
			public void run() {
				KeyEvent ctrlC = new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_C, 'c');
				javax.swing.SwingUtilities.processKeyBindings(ctrlC);
			}
		});
		assertEquals("copy", fired.get());
		assertFalse(bar.isFloatable());
	}

	@Test
	public void baseToolBarAddsTheListedButtonsInOrder() {
		// From SAVE, SEPARATOR, HELP and 999, three components result: the separator takes index 1
		// but has no button, and the unknown code 999 adds nothing.
		JBaseToolBar bar = new JGeneralToolBar(new int[] { JBaseToolBar.BUT_SAVE, JBaseToolBar.SEPARATOR, JBaseToolBar.BUT_HELP, 999 }, SwingConstants.HORIZONTAL);
		assertEquals(3, bar.getComponentCount());
		assertSame(bar.getButton(JBaseToolBar.BUT_SAVE), bar.getComponent(0));
		assertSame(bar.getButton(JBaseToolBar.BUT_HELP), bar.getComponent(2));
		assertEquals("Show Help", bar.getButton(JBaseToolBar.BUT_HELP).getToolTipText());
		assertNull(bar.getButton(JBaseToolBar.SEPARATOR));
		assertTrue(bar.isFloatable());
	}

	@Test
	public void statusBarShowsTheRowAndKeepsAFreshAlertWhenAnotherTextFollows() throws Exception {
		JStatusBar bar = new JStatusBar();
		JLabel action = (JLabel) bar.getComponent(0), alert = (JLabel) bar.getComponent(1), navigation = (JLabel) bar.getComponent(2);
		bar.setAlert("disk low", JStatusBar.WARNING);
		assertEquals(new Color(255, 70, 0), alert.getForeground());
		// An alert survives the first action text that follows it and is cleared by the second.
		bar.setActionInfo("saving");
		assertEquals("disk low", alert.getText());
		assertEquals("saving", action.getText());
		bar.setActionInfo("saved");
		assertEquals("", alert.getText());
		bar.setAlert("failed", JStatusBar.ERROR);
		assertEquals(Color.red, alert.getForeground());
		assertEquals("saved", action.getText());
		bar.setNavigationInfo(2, 10);
		// Navigation shows the zero-based row plus one over the count: row 2 of 10 reads 3/10.
		assertEquals("3/10", navigation.getText());
		assertEquals("failed", action.getText() + alert.getText());
		bar.setNavigationInfo(9, 9);
		// Row 9 of 9, one past the last row, reads 10/??? and also clears the alert.
		assertEquals("10/???", navigation.getText());
		assertEquals("", alert.getText());
		bar.clear();
		// a discarded status bar can be collected
		WeakReference<JStatusBar> discarded = new WeakReference<JStatusBar>(new JStatusBar());
		for (int i = 0; i < 50 && discarded.get() != null; i++) {
			System.gc();
			Thread.sleep(20);
		}
		assertNull(discarded.get());
		assertEquals("", action.getText() + alert.getText() + navigation.getText());
	}

	@Test
	public void customTabShowsTheTabTitleAndItsIconButtonSelectsTheTab() {
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("first", new JPanel());
		tabs.addTab("second", new JPanel());
		CustomTabComponent tab = new CustomTabComponent(tabs);
		tabs.setTabComponentAt(1, tab);
		// The title label follows later setTitleAt calls on the tab it is installed at.
		tabs.setTitleAt(1, "renamed");
		JLabel title = (JLabel) tab.getComponent(0);
		assertEquals("renamed", title.getText());
		final ImageIcon close = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
		final AtomicReference<Object> source = new AtomicReference<Object>();
		// The icon button is inserted before the title at index 0; clicking it selects tab 1 and
		// fires the listener with the icon as event source.
		tab.addIcon(close, "Close", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				source.set(e.getSource());
			}
		});
		((AbstractButton) tab.getComponent(0)).doClick();
		assertEquals(1, tabs.getSelectedIndex());
		assertSame(close, source.get());
		try {
			// A scale of 0.5 for setIcon must be refused with IllegalArgumentException.
			tab.setIcon(close, 0.5f);
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void focusPolicySkipsDisabledComponentsAndWraps() {
		FocusTraversalPolicyManager policy = new FocusTraversalPolicyManager();
		JTextField a = new JTextField(), b = new JTextField(), c = new JTextField();
		policy.add(a);
		policy.add(b);
		policy.add(c);
		b.setEnabled(false);
		// With b disabled, traversal after a skips to c, after c wraps to a, and before c goes
		// back to a.
		assertSame(c, policy.getComponentAfter(null, a));
		assertSame(a, policy.getComponentAfter(null, c));
		assertSame(a, policy.getComponentBefore(null, c));
		// A component not in the policy leads to the first one, a.
		assertSame(a, policy.getComponentAfter(null, new JTextField()));
		assertSame(a, policy.getDefaultComponent(null));
		policy.setInitialComponent(c);
		assertSame(c, policy.getInitialComponent(null));
		assertSame(c, policy.getLastComponent(null));
	}
}
