package com.velbelix.swing.tab;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Maintain instances of this class in the JTabbedPane.
 * Title, Icon, Button etc. can be added to this component
 */
public class CustomTabComponent extends JPanel {

	protected final JTabbedPane tabbedPane;
	protected JLabel textLabel;
	protected JLabel lbLeft;
	protected JLabel lbRight;
	
	/**
	 * @param tabbedPane Construct a CustomTabComponent with the tabbedPane to be managed.
	 */
	public CustomTabComponent(final JTabbedPane tabbedPane) {
		// unset default FlowLayout' gaps
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));

		if (tabbedPane == null) {
			throw new IllegalArgumentException("tabbed pane must not be <null>");
		}

		this.tabbedPane = tabbedPane;
		setOpaque(false);

		// Make JLabel read title from tab.
		// Tab must already be available in tabbedPane.
		textLabel = new JLabel() {
			@Override
			public String getText() {
				// The title is looked up on every call, so a tab rename shows here without pushing
				// text into the label.
				int i = tabbedPane.indexOfTabComponent(CustomTabComponent.this);
				if (i != -1) {
					return tabbedPane.getTitleAt(i);
				}
				// Null while this component is not yet, or no longer, installed as a tab
				// component.
				return null;
			}
		};

		add(textLabel);

		// small gap above the content
		setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
	}

	/**
	 * Set a left and right Icon in the Tab
	 * 
	 * @param icon the icon
	 * @param alignment LEFT_ALIGNMENT (0) is left, RIGHT_ALIGNMENT (1) is right
	 */
	public void setIcon(final ImageIcon icon, final float alignment) {
		// Only exactly 0 or 1 is accepted; any other float, even 0.5, throws.
		if (alignment == LEFT_ALIGNMENT) {
			// A null icon removes the existing left label, and does nothing if there is none.
			if (icon == null) {
				if (lbLeft != null) {
					remove(lbLeft);
					lbLeft = null;
				}
			} else {
				if (lbLeft == null) {
					lbLeft = new JLabel(icon);
					// Index 0 keeps the left icon before the title and any icons added earlier.
					add(lbLeft, 0);
				} else {
					lbLeft.setIcon(icon);
				}
			}
		} else if (alignment == RIGHT_ALIGNMENT) {
			if (icon == null) {
				if (lbRight != null) {
					remove(lbRight);
					lbRight = null;
				}
			} else {
				if (lbRight == null) {
					lbRight = new JLabel(icon);
					// Appended at the end, so it follows the title and all other children.
					add(lbRight);
				} else {
					lbRight.setIcon(icon);
				}
			}
		} else {
			throw new IllegalArgumentException("The alignment parameter value is invaldid");
		}

		// Added or removed children change the size, so the component is laid out again.
		revalidate();
		repaint();
	}

	/**
	 * Each call adds a new component at the front; earlier icons are never replaced.
	 */
	public void addIcon(final ImageIcon icon, final String tooltip, final ActionListener actionListener) {
		if (icon == null) {
			throw new IllegalArgumentException("the icon must not be <null>");
		}

		// Display a jLabel as icon and no button
		if (actionListener == null) {
			JLabel lbIcon = new JLabel(icon);

			if (tooltip != null) {
				lbIcon.setToolTipText(tooltip);
			}

			add(lbIcon, 0);
		} else {
			JIconButton butIcon = new JIconButton(icon, tooltip, actionListener);
			add(butIcon, 0);
		}

		// add space between the label and its neighbouring components
		if (getComponent(1) == textLabel) {
			if (getComponentCount() == 2) {
				textLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			} else {
				textLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
			}
		}
	}

	private class JIconButton extends JButton {
		private ActionListener aListener;

		public JIconButton(ImageIcon icon, final String tooltip, final ActionListener actionListener) {
			aListener = actionListener;

			setIcon(icon);
			// A 2 px margin on each side, e.g. a 16x16 icon gives a 20x20 button.
			setPreferredSize(new Dimension(icon.getIconWidth() + 4, icon.getIconHeight() + 4));
			setToolTipText(tooltip);
			// The basic UI keeps the look and feel from painting its own button background.
			setUI(new BasicButtonUI());
			// make it transparent
			setContentAreaFilled(false);
			// no need to be focusable
			setFocusable(false);
			setBorder(BorderFactory.createEtchedBorder());
			// The border is shown only while hovered, switched by buttonMouseListener.
			setBorderPainted(false);
			// making nice rollover effect
			// we use the same listener for all buttons
			addMouseListener(buttonMouseListener);
			setRolloverEnabled(true);

			// Select the owning tab, then notify the listener
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					// The break runs only when the selection changes; if the tab is already
					// selected the loop just goes on to the end.
					for (int i = 0; i < tabbedPane.getTabCount(); i++) {
						if (tabbedPane.getTabComponentAt(i) == CustomTabComponent.this) {
							if (tabbedPane.getSelectedIndex() != i) {
								tabbedPane.setSelectedIndex(i);
								break;
							}
						}
					}
					// The listener receives the icon as the event source, not the button, so it
					// can tell icons apart.
					aListener.actionPerformed(new ActionEvent(getIcon(), e.getID(), null));
				}
			});
		}
	}

	/**
	 * Shared and stateless: it acts only on the component that fires the event.
	 */
	protected static final MouseListener buttonMouseListener = new MouseAdapter() {
		@Override
		public void mouseEntered(final MouseEvent e) {
			Component component = e.getComponent();
			if (component instanceof AbstractButton) {
				AbstractButton button = (AbstractButton) component;
				button.setBorderPainted(true);
			}
		}

		@Override
		public void mouseExited(final MouseEvent e) {
			Component component = e.getComponent();
			if (component instanceof AbstractButton) {
				AbstractButton button = (AbstractButton) component;
				button.setBorderPainted(false);
			}
		}
	};
}
