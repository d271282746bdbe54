/*
 * A "Window" menu for a JMDIDesktopPane that rebuilds its items each time it opens and empties
 * itself when it closes. Each time it opens, it adds cascade and tile commands that call the
 * desktop's layout methods, followed by one check-box item per internal frame the desktop reports.
 * Choosing a frame item brings that frame to the front and selects it. The commands are enabled
 * only while at least one frame exists.
 */
package com.velbelix.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class JMenuWindow extends JMenu {

	private static Logger log = Logger.getLogger( JMenuWindow.class
			.getName() );

	/* icons for the tiling and cascading */
	private static ImageIcon iconCascade = new ImageIcon(
			JMDIDesktopPane.class.getResource( "cascade.gif" ) );
	/**
	 * The icons are static, so they are loaded once from resources found next to the
	 * JMDIDesktopPane class and shared by every menu instance.
	 */
	private static ImageIcon iconTileH = new ImageIcon(
			JMDIDesktopPane.class
					.getResource( "tileHorizontally.gif" ) );
	private static ImageIcon iconTileV = new ImageIcon(
			JMDIDesktopPane.class
					.getResource( "tileVertically.gif" ) );

	private JMDIDesktopPane desktop;

	private JMenuItem windowCascade = new JMenuItem( "Cascade",
			iconCascade );

	private JMenuItem windowTileH = new JMenuItem(
			"Tile Horizontally", iconTileH );

	private JMenuItem windowTileV = new JMenuItem( "Tile Vertically",
			iconTileV );

	public JMenuWindow(JMDIDesktopPane desktop) {
		this.desktop = desktop;
		this.setText( "Window" );
		// assign event handlers to the menu items
		this.windowCascade.setMnemonic( 'C' );
		this.windowCascade.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent ae ) {
				JMenuWindow.this.desktop.cascadeFrames();
			}
		} );

		this.windowTileH.setMnemonic( 'H' );
		this.windowTileH.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent ae ) {
				JMenuWindow.this.desktop.tileFramesHorizontally();
			}
		} );

		this.windowTileV.setMnemonic( 'V' );
		this.windowTileV.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent ae ) {
				JMenuWindow.this.desktop.tileFramesVertically();
			}
		} );

		// Opening the menu builds its items and closing it removes them, so the frame list always
		// reflects the frames open at that moment.
		this.addMenuListener( new MenuListener() {

			public void menuCanceled( MenuEvent e ) {
			}

			public void menuDeselected( MenuEvent e ) {
				// Without this clear, the next menuSelected would add a second copy of every item.
				JMenuWindow.this.removeAll();
			}

			public void menuSelected( MenuEvent e ) {
				JMenuWindow.this.buildChildMenus();
			}
		} );
	}

	private void buildChildMenus() {
		// get al opened frames
		JInternalFrame[] array = new JInternalFrame[] {};
		// With no desktop the array stays empty, so the three commands appear but are disabled and
		// no frame items are added.
		if ( this.desktop != null )
			array = this.desktop.getAllFrames();
		// add the "Cascade" and "Tile" menu items, and a seperator
		this.add( this.windowCascade );
		this.add( this.windowTileH );
		this.add( this.windowTileV );
		// The separator only divides commands from frame items, so it is left out when there are
		// no frames.
		if ( array.length > 0 )
			this.addSeparator();
		// enable these menu items only ot there is at least one
		// internal frame open
		this.windowCascade.setEnabled( array.length > 0 );
		this.windowTileH.setEnabled( array.length > 0 );
		this.windowTileV.setEnabled( array.length > 0 );
		for ( int i = 0; i < array.length; i++ ) {
			// add all the open frames now, first frame is checked
			ChildMenuItem menu = new ChildMenuItem( array[i] );
			// Only the first frame in the array from getAllFrames is checked; for three frames the
			// states are checked, unchecked, unchecked.
			menu.setState( i == 0 );
			menu.addActionListener( new ActionListener() {

				public void actionPerformed( ActionEvent ae ) {
					JInternalFrame frame = ( ( ChildMenuItem ) ae
							.getSource() ).getFrame();
					frame.moveToFront();
					// A vetoed selection leaves the frame in front but unselected; the exception
					// is printed and logged instead of passed on.
					try {
						frame.setSelected( true );
					} catch ( PropertyVetoException e ) {
						e.printStackTrace();
						log.throwing( JMDIDesktopPane.class.getName(),
								"buildChildMenus", e );
					}
				}
			} );
			menu.setIcon( array[i].getFrameIcon() );
			this.add( menu );
		}
	}

	/**
	 * A check-box item labelled with the frame's title at creation time that keeps the frame, so
	 * the action listener can get it back from the event source.
	 */
	class ChildMenuItem extends JCheckBoxMenuItem {
		private JInternalFrame frame;

		public ChildMenuItem(JInternalFrame frame) {
			super( frame.getTitle() );
			this.frame = frame;
		}

		public JInternalFrame getFrame() {
			return this.frame;
		}
	}
}
