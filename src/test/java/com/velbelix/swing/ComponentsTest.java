/*
 * Checks several Swing components of this package, some directly and some shown in a small frame.
 * Modal dialogs are opened through Gui.async and answered by window title and button, and tearDown
 * disposes every window. The tests cover the file chooser's directory history, the extension
 * filter, toggling in the check-box list, value-mapping combo boxes, the shape button's painting,
 * the blow-up field's edit dialog, the layered icon written as PNG, and the icon chooser wrapping
 * its icons.
 */
package com.velbelix.swing;

import static com.velbelix.Gui.edt;
import static com.velbelix.Gui.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velbelix.Gui;

public class ComponentsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		Gui.disposeAll();
	}

	private static JFrame show(JComponent c, int w, int h) {
		JFrame f = new JFrame("test");
		f.getContentPane().add(c);
		f.setSize(w, h);
		f.setVisible(true);
		Gui.window("test");
		return f;
	}

	@Test
	public void fileChooserKeepsTheNewestDirectoryFirstWithoutDuplicates() throws Exception {
		File a = tmp.newFolder("a"), b = tmp.newFolder("b");
		File fa = new File(a, "x.txt"), fb = new File(b, "y.txt");
		fa.createNewFile();
		fb.createNewFile();
		JCustomFileChooser fc = new JCustomFileChooser();
		// Approving files in a, b, then a again must leave a only once, at the top, as the newest.
		for (File f : new File[] { fa, fb, fa }) {
			fc.setSelectedFile(f);
			fc.approveSelection();
		}
		JComboBox history = null;
		// The history combo is the one whose first entry is the empty string.
		for (JComboBox cb : Gui.all(fc, JComboBox.class))
			if (cb.getItemCount() > 0 && "".equals(cb.getItemAt(0)))
				history = cb;
		assertEquals(3, history.getItemCount());
		assertEquals("", history.getItemAt(0));
		assertEquals(a.getAbsolutePath(), history.getItemAt(1));
		assertEquals(b.getAbsolutePath(), history.getItemAt(2));
		// Choosing an entry moves the chooser to that directory and resets the combo to the blank
		// entry at index 0.
		history.setSelectedIndex(2);
		assertEquals(b.getAbsoluteFile(), fc.getCurrentDirectory().getAbsoluteFile());
		assertEquals(0, history.getSelectedIndex());
	}

	@Test
	public void fileFilterMatchesExtensionsIgnoringCaseAndAcceptsDirectories() throws Exception {
		CustomFileFilter filter = new CustomFileFilter(new String[] { "xls", "xlsx" }, "Excel");
		assertEquals("Excel", filter.getDescription());
		assertTrue(filter.accept(new File("book.XLS")));
		assertTrue(filter.accept(new File("book.xlsx")));
		// Matching ignores case but needs a dot before the extension; directories are always
		// accepted, and the second constructor takes a single extension.
		assertFalse(filter.accept(new File("bookxls")));
		assertFalse(filter.accept(new File("book.txt")));
		assertTrue(filter.accept(tmp.getRoot()));
		assertTrue(new CustomFileFilter("log", "Log").accept(new File("a.log")));
	}

	@Test
	public void checkBoxListClickTogglesOnlyTheClickedRow() throws Exception {
		final JCheckBoxList list = new JCheckBoxList(new String[] { "one", "two", "three", "four" });
		list.setSelectionInterval(0, 3);
		assertArrayEquals(new int[] { 0, 1, 2, 3 }, list.getSelectedIndices());
		show(new JScrollPane(list), 200, 200);
		// Row 1 holds "two"; the press, the small drag and the release all fall inside it.
		final Rectangle row = list.getCellBounds(1, 1);
		Runnable click = new Runnable() {
			public void run() {
				long t = System.currentTimeMillis();
				// With all four rows selected, this click must only deselect row 1 rather than
				// replace the selection, and the second click selects it again.
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, row.x + 5, row.y + 3, 1, false, MouseEvent.BUTTON1));
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_DRAGGED, t, InputEvent.BUTTON1_DOWN_MASK, row.x + 6, row.y + 4, 1, false, MouseEvent.BUTTON1));
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, t, 0, row.x + 6, row.y + 4, 1, false, MouseEvent.BUTTON1));
			}
		};
		edt(click);
		assertArrayEquals(new int[] { 0, 2, 3 }, list.getSelectedIndices());
		edt(click);
		assertArrayEquals(new int[] { 0, 1, 2, 3 }, list.getSelectedIndices());
	}

	@Test
	public void linkedAndNullableComboBoxesMapTheirEntries() {
		// Values pair with labels by position, and null is a valid value, mapped here to "none".
		JLinkedComboBox linked = new JLinkedComboBox(new Object[] { 1, null, 3 }, new String[] { "one", "none", "three" });
		linked.setSelectedValue(3);
		assertEquals("three", linked.getSelectedItem());
		assertEquals(3, linked.getSelectedValue());
		linked.setSelectedValue(null);
		assertEquals("none", linked.getSelectedItem());

		// An entry is added ahead of the given ones, so two items give a count of 3, and selecting
		// null picks index 0 and reports null.
		JNullableComboBox nullable = new JNullableComboBox(new Object[] { "x", "y" });
		assertEquals(3, nullable.getItemCount());
		nullable.setSelectedItem("y");
		assertEquals("y", nullable.getSelectedItem());
		nullable.setSelectedItem(null);
		assertNull(nullable.getSelectedItem());
		assertEquals(0, nullable.getSelectedIndex());
	}

	@Test
	public void shapeButtonPaintsItsShapeCentred() {
		// A 9 by 9 shape on a 21 by 21 button has its corner at (21 - 9) / 2 = 6 on both axes, so
		// the centre pixel (10, 10) lies on the plus and is painted blue.
		JShapeIconButton button = new JShapeIconButton(JShapeIconButton.PLUS, 9, 9);
		button.setSize(21, 21);
		button.setShapeColor(Color.blue);
		assertEquals(new java.awt.Point(6, 6), button.getshapesUpperLeftCorner());
		BufferedImage img = new BufferedImage(21, 21, BufferedImage.TYPE_INT_RGB);
		button.paint(img.getGraphics());
		assertEquals(Color.blue.getRGB(), img.getRGB(10, 10));
	}

	@Test
	public void blowUpFieldShowsTheFirstLineAndEditsTheWholeTextInItsDialog() throws Exception {
		// Multi-line text shows only its first line plus "..." and is read-only, while getText
		// still returns the whole text.
		final JBlowUpTextField field = new JBlowUpTextField("Hello\nWorld", JBlowUpTextField.BUT_LOCATION_RIGHT, "Long text", new Dimension(300, 300));
		assertEquals("Hello...", field.getTextField().getText());
		assertFalse(field.getTextField().isEditable());
		assertEquals("Hello\nWorld", field.getText());
		Gui.Async<Object> shown = Gui.async(new java.util.concurrent.Callable<Object>() {
			public Object call() {
				// The edit dialog is modal; OK writes the area's text back, and a single line
				// makes the field editable again.
				field.showEditDialog();
				return null;
			}
		});
		final JTextArea area = find(Gui.window("Long text"), JTextArea.class);
		edt(new Runnable() {
			public void run() {
				area.setText("one line");
			}
		});
		Gui.click("Long text", "OK");
		shown.get();
		assertEquals("one line", field.getText());
		assertTrue(field.getTextField().isEditable());
	}

	@Test
	public void layeredIconDrawsTheTopIconOverTheBottomAndWritesPng() throws Exception {
		// The bottom image is fully red and the top one transparent except (3, 3), so the top
		// pixel shows there and red shows elsewhere.
		BufferedImage red = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		BufferedImage dot = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 16; y++)
				red.setRGB(x, y, Color.red.getRGB());
		dot.setRGB(3, 3, Color.blue.getRGB());
		LayeredIcon icon = new LayeredIcon(new ImageIcon(red), new ImageIcon(dot));
		File png = new File(tmp.getRoot(), "icon.png");
		icon.writeAsPNG(png.getPath());
		BufferedImage written = ImageIO.read(png);
		assertEquals(Color.blue.getRGB(), written.getRGB(3, 3));
		assertEquals(Color.red.getRGB(), written.getRGB(8, 8));
	}

	@Test
	public void iconChooserWrapsIconsAtTheViewportWidth() throws Exception {
		// With a root that does not exist, getIcon shows an "Error creating icon" message and
		// returns null.
		IconGroup.setIconRootDirectory(new File(tmp.getRoot(), "missing").getPath());
		Gui.Async<Object> missing = Gui.async(new java.util.concurrent.Callable<Object>() {
			public Object call() {
				return IconGroup.getIcon("Files/i3.gif");
			}
		});
		Gui.click("Error creating icon", "OK");
		assertNull(missing.get());
		File root = tmp.newFolder("icons");
		for (String group : new String[] { "OpenSphere", "Files" }) {
			File dir = new File(root, group);
			dir.mkdir();
			for (int i = 0; i < 30; i++)
				ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "gif", new File(dir, "i" + i + ".gif"));
		}
		IconGroup.setIconRootDirectory(root.getPath());
		final JIconChooser chooser = JIconChooser.getIconChooser();
		chooser.setSelectedIcon("Files/i3.gif");
		assertEquals("Files/i3.gif", chooser.getSelectedIcon());
		Gui.Async<Object> shown = Gui.async(new java.util.concurrent.Callable<Object>() {
			public Object call() {
				chooser.setVisible(true);
				return null;
			}
		});
		Gui.window("Choose Icon");
		JScrollPane scroll = find(chooser, JScrollPane.class);
		JPanel icons = (JPanel) scroll.getViewport().getView();
		// The icon panel must be exactly as wide as the viewport, so no horizontal scrolling is
		// needed; it is more than two rows tall, and icon 29 ends within that width below the
		// first row, which shows the icons wrap.
		int viewport = scroll.getViewport().getExtentSize().width;
		assertEquals(viewport, icons.getPreferredSize().width);
		assertTrue(icons.getPreferredSize().height > 2 * JIconComponent.HEIGHT);
		Rectangle last = icons.getComponent(29).getBounds();
		assertTrue(last.x + last.width <= viewport);
		assertTrue(last.y > JIconComponent.HEIGHT);
		Gui.click("Choose Icon", "Cancel");
		shown.get();
	}
}
