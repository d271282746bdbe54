package com.velbelix.swing;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.JDialog;

public class JBaseDialog extends JDialog {
	private static Logger log = Logger.getLogger(JBaseDialog.class.getClass().toString());
	/**
	 * Owner for dialogs made with the title-only constructor. Set it before creating them.
	 */
	private static Frame defaultOwnerFrame;
	
	
	public JBaseDialog(String title, boolean modal) {
		// The default owner is read at construction, so a later change does not affect existing
		// dialogs.
		super(defaultOwnerFrame, title, modal);
		init();
	}
	public JBaseDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		init();
	}
	public JBaseDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		init();
	}
	
	private void init() {
		addMouseListener(
				new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						if (e.getClickCount() == 2) {
						}
					}
				});
	}

	/**
	 * Uses the current size, so size or pack the dialog first. Example: a 1920x1080 screen and an
	 * 800x600 dialog give origin (560, 240).
	 */
	public void centerDialog() {
	    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int w = this.getSize().width;
		int h = this.getSize().height;
		int x = (dim.width - w)/2;
		int y = (dim.height - h)/2;
		this.setBounds(x, y, w, h);
		this.validate();
	}

	/**
	 * The size of this dialog will be equal to the max. screen size. 
	 */
	public void maximize() {
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		this.setBounds(0, 0, dim.width, dim.height);
	}
	
	/**
	 * All dialogs that are created afterwards but have no other owner than null, will have the given frame 
	 * as it's owner. 
	 */
	public static void setDefaultOwnerFrame(Frame defaultOwnerFrame) {
		JBaseDialog.defaultOwnerFrame = defaultOwnerFrame;
	}
	
	public static Frame getDefaultOwnerFrame() {
		return defaultOwnerFrame;
	}

	public void setInsideScreen() {
		setInsideScreen(0);
	}

	/**
	 * screenBorder is a margin in pixels. Example: screen width 1024, border 10 and window width
	 * 1100 give x = 10 and width 1004.
	 */
	public void setInsideScreen(int screenBorder) {
	    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle bounds = getBounds();
		// First make sure the window doesn't dive in left of the screen.
	    if (bounds.x < screenBorder) bounds.x = screenBorder;
	    // Now make sure the right side of the window is inside the visible area. 
		if (bounds.x + bounds.width + (2 * screenBorder) > dim.width) {
		    // An overflowing window is moved all the way to the left margin, not just far enough
		    // to fit.
		    bounds.x = screenBorder;
		    // If after shifting the still doesn't fit, make the window smaller
		    if (bounds.x + bounds.width + (2 * screenBorder) > dim.width) {
		        bounds.width = dim.width - (2 * screenBorder);
		    }
		}
		// Make sure the window doesn't dive in top of the screen.
	    if (bounds.y < screenBorder) bounds.y = screenBorder;
	    // Now make sure the bottom side of the window is inside the visible area. 
		if (bounds.y + bounds.height + (2 * screenBorder) > dim.height) {
		    bounds.y = screenBorder;
		    // If after shifting the still doesn't fit, make the window smaller
		    if (bounds.y + bounds.height + (2 * screenBorder) > dim.height) {
		        bounds.height = dim.height - (2 * screenBorder);
		    }
		}
		setBounds(bounds);
	}


}
