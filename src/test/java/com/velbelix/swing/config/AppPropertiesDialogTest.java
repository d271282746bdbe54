/*
 * Tests that the application properties dialog shows one tab per properties tree and can select
 * and remove trees. On OK the dialog closes only once every editor's check passes, and it then
 * resolves each editor. Editor counts resolve and reset calls and lets the test make check fail.
 */
package com.velbelix.swing.config;

import static com.velbelix.Gui.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Test;

import com.velbelix.Gui;

public class AppPropertiesDialogTest {

	@After
	public void tearDown() {
		Gui.disposeAll();
	}

	/** An editor that counts its calls and whose check can fail. */
	static class Editor extends JPanel implements PropertiesEditor {
		boolean valid = true;
		int resolved, resets;

		public boolean resolve() {
			resolved++;
			return true;
		}

		public boolean check() {
			return valid;
		}

		public void reset() {
			resets++;
		}
	}

	@Test
	public void dialogShowsATabPerTreeSelectsTreesAndResolvesTheEditorsOnOk() throws Exception {
		final Editor editorA = new Editor(), editorB = new Editor();
		PropertiesNode project = new PropertiesNode("Project");
		project.addChild(new PropertiesNode(project, "Paths", false, editorA));
		PropertiesNode global = new PropertiesNode("Global");
		global.addChild(new PropertiesNode(global, "Colours", false, editorB));
		final JAppPropertiesDialog dlg = new JAppPropertiesDialog(new JFrame(), "Settings", new PropertiesNode[] { project });
		dlg.addPropertiesTree(global);
		final JTabbedPane tabs = Gui.find(dlg, JTabbedPane.class);
		assertEquals(2, tabs.getTabCount());
		dlg.selectPropertiesTree(project);
		assertEquals("Project", tabs.getTitleAt(tabs.getSelectedIndex()));
		assertSame(editorA, Gui.find(dlg, Editor.class));

		Callable<Object> show = new Callable<Object>() {
			public Object call() {
				dlg.setVisible(true);
				return null;
			}
		};
		Gui.Async<Object> shown = Gui.async(show);
		Gui.window("Settings");
		editorA.valid = false;
		// OK is clicked directly on the event thread, since the dialog must stay open while
		// editorA's check fails.
		edt(new Runnable() {
			public void run() {
				Gui.button(dlg, "OK").doClick();
			}
		});
		assertTrue(dlg.isVisible());
		editorA.valid = true;
		Gui.click("Settings", "OK");
		shown.get();
		assertFalse(dlg.isDialogCanceled());
		// After two OK presses each editor is resolved once, so the refused OK resolved nothing;
		// editorA was reset once.
		assertEquals(1, editorA.resolved);
		assertEquals(1, editorB.resolved);
		assertEquals(1, editorA.resets);

		// Trees are removed by title; the remaining Global tree moves to tab 0.
		dlg.removePropertiesTree("Project");
		assertEquals(1, tabs.getTabCount());
		assertEquals("Global", tabs.getTitleAt(0));
	}
}
