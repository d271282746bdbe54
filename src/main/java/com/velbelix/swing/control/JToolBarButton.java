package com.velbelix.swing.control;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Flat, non-focusable toolbar button whose border appears only while the mouse hovers over it.
 */
public class JToolBarButton extends JButton {
	/**
	 * These are static and not final, so changing them affects the preferred size of every button
	 * created afterwards.
	 */
	public static int BUT_WIDTH = 24;    // flat buttons size
	public static int BUT_HEIGHT = 24;


	/**
	 * Constructor.
	 */
	public JToolBarButton() {
		super();
		init();
	}


	public JToolBarButton(Action action) {
		super(action);
		init();
	}


	/**
	 * Constructor. Creates a button from the given icon.
	 */
	public JToolBarButton(Icon icon) {
		super(icon);
		init();
	}


	/**
	 * Constructor. Create a button from given icon and toolTip text.
	 */
	public JToolBarButton(Icon icon, String toolTip) {
		super(icon);
		setToolTipText(toolTip);
		init();
	}


	/**
	 * Constructor. Creates button from given icon path.
	 */
	public JToolBarButton(String iconFile) {
		// The icon path is resolved relative to this class's package. If the resource is missing,
		// getResource returns null and ImageIcon fails.
		setIcon(new ImageIcon(getClass().getResource(iconFile)));
		init();
	}


	/**
	 * Constructor. Create a button from given icon path and toolTip text.
	 */
	public JToolBarButton(String iconFile, String toolTip) {
		setIcon(new ImageIcon(getClass().getResource(iconFile)));
		setToolTipText(toolTip);
		init();
	}


	/*****************************************************************************************************************
	 * private
	 ******************************************************************************************************************/
	private void init() {
		setPreferredSize(new Dimension(BUT_WIDTH, BUT_HEIGHT));
		addMouseListener(new ButRendererMouseListener());
		setBorderPainted(false);
		setFocusPainted(false);
		// The button cannot take focus, so clicking it leaves keyboard focus in the component that
		// had it.
		setRequestFocusEnabled(false);
		setFocusable(false);
	}


	/**
	 * Shows the button border only while the mouse is over an enabled button.
	 */
	class ButRendererMouseListener extends MouseAdapter {

		public void mouseEntered(MouseEvent e) {
			// A disabled button gets no hover border. Exiting always hides the border.
			if (isEnabled()) {
				setBorderPainted(true);
			}
		}


		public void mouseExited(MouseEvent e) {
			setBorderPainted(false);
		}
	}
}
