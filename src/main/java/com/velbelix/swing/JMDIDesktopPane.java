package com.velbelix.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyVetoException;
import java.util.logging.Logger;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JViewport;

/**
 * Desktop for internal frames, with a "Window" menu to cascade, tile and pick them. An added frame
 * is sized by a factor of the desktop, shown and selected; the desktop's preferred size covers all
 * frames, so a scroll pane around it scrolls to each.
 */
public class JMDIDesktopPane extends JDesktopPane {
	private static Logger log = Logger.getLogger(JMDIDesktopPane.class.getName());

	/**
	 * The pixels by which each cascaded frame is shifted right and down.
	 */
	private static final int CASCADE_OFFSET = 25;

	/**
	 * The default of 0.5 gives an added frame half the visible width and height.
	 */
	private float sizeFactorInternalFrame = 0.5f;
	private JMenuWindow menuWindow = new JMenuWindow(this);

	public JMenu getMenuWindow() {
		return menuWindow;
	}

	/**
	 * The part of the desktop's width and height that an added frame gets.
	 */
	public void setSizeFactorInternalFrame(float factor) {
		sizeFactorInternalFrame = factor;
	}

	public Component add(Component comp) {
		super.add(comp);
		if (comp instanceof JInternalFrame) {
			JInternalFrame frame = (JInternalFrame) comp;
			Dimension size = getVisibleRect().getSize();
			// Before the desktop is shown its visible area is empty, and the frame keeps its own
			// size.
			if (size.width > 0 && size.height > 0)
				frame.setSize((int) (size.width * sizeFactorInternalFrame), (int) (size.height * sizeFactorInternalFrame));
			frame.setVisible(true);
			select(frame);
			// This runs after sizing, so a frame reaching past the visible area enlarges the
			// preferred size.
			updatePreferredSize();
		}
		return comp;
	}

	private static void select(JInternalFrame frame) {
		frame.moveToFront();
		try {
			frame.setSelected(true);
		} catch (PropertyVetoException e) {
			log.throwing(JMDIDesktopPane.class.getName(), "select", e);
		}
	}

	/** Makes the preferred size cover all frames and the viewport showing the desktop. */
	private void updatePreferredSize() {
		int width = 0, height = 0;
		// Inside a viewport the visible extent is a lower bound, so the desktop never gets smaller
		// than what is shown.
		if (getParent() instanceof JViewport) {
			width = ((JViewport) getParent()).getExtentSize().width;
			height = ((JViewport) getParent()).getExtentSize().height;
		}
		for (JInternalFrame frame : getAllFrames()) {
			width = Math.max(width, frame.getX() + frame.getWidth());
			height = Math.max(height, frame.getY() + frame.getHeight());
		}
		setPreferredSize(new Dimension(width, height));
		revalidate();
	}

	/**
	 * Places the frames one below the other, each shifted down and right.
	 */
	public void cascadeFrames() {
		JInternalFrame[] frames = getAllFrames();
		Dimension size = getVisibleRect().getSize();
		int width = (int) (size.width * sizeFactorInternalFrame), height = (int) (size.height * sizeFactorInternalFrame);
		for (int i = 0; i < frames.length; i++) {
			// Frames are walked from the end of getAllFrames and each is selected after placing,
			// so frames[0] ends on top at the largest offset; e.g. three frames sit at 0, 25 and
			// 50.
			frames[frames.length - 1 - i].setBounds(i * CASCADE_OFFSET, i * CASCADE_OFFSET, width, height);
			select(frames[frames.length - 1 - i]);
		}
		updatePreferredSize();
	}

	/**
	 * Fills the visible desktop with the frames side by side, each as high as the desktop.
	 */
	public void tileFramesHorizontally() {
		tile(true);
	}

	/**
	 * Fills the visible desktop with the frames one above the other, each as wide as the desktop.
	 */
	public void tileFramesVertically() {
		tile(false);
	}

	private void tile(boolean sideBySide) {
		JInternalFrame[] frames = getAllFrames();
		if (frames.length == 0)
			return;
		Dimension size = getVisibleRect().getSize();
		for (int i = 0; i < frames.length; i++) {
			if (sideBySide) {
				// Integer division: e.g. 1000 pixels over three frames gives 333 each and leaves
				// one pixel column empty at the right.
				int width = size.width / frames.length;
				frames[i].setBounds(i * width, 0, width, size.height);
			} else {
				int height = size.height / frames.length;
				frames[i].setBounds(0, i * height, size.width, height);
			}
		}
		updatePreferredSize();
	}
}
