package com.velbelix.swing;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Non-modal splash window shown by App while the main frame is created: the startup image with an
 * info line below it.
 */
public class JStartUp extends JWindow {

	private JLabel lbInfo = new JLabel(" ");

	public JStartUp(Image image) {
		// ImageIcon waits until the image is loaded, so the window gets its real size.
		getContentPane().add(new JLabel(new ImageIcon(image)), BorderLayout.CENTER);
		lbInfo.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		getContentPane().add(lbInfo, BorderLayout.SOUTH);
		// pack runs after both labels are added, so the window fits the image and the info line.
		pack();
		// null centres the window on the screen.
		setLocationRelativeTo(null);
	}

	public void setInfo(String info) {
		lbInfo.setText(info);
		// Repaints within this call instead of waiting for the event queue.
		lbInfo.paintImmediately(lbInfo.getVisibleRect());
	}
}
