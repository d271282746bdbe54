/*
 * Shows one icon as a 25 by 25 label inside a JIconChooser and carries its "group/icon" path. Its
 * mouse listener draws a light grey border on hover. On a click it moves the blue selection border
 * from the chooser's previous selectedIcon to this component and stores this component there, so
 * the chooser field and the borders stay in step.
 */
package com.velbelix.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class JIconComponent extends JLabel{

	private static Logger log = Logger.getLogger( JIconComponent.class.getName() );
	
	public static final int WIDTH	= 25;
	public static final int HEIGHT	= 25;

	/**
	 * Also applied by JIconChooser.setSelectedIcon to the component that matches the requested
	 * path.
	 */
	protected Border borderSelected = BorderFactory.createEtchedBorder( Color.blue, Color.blue );
	protected JIconChooser iconChooser;
	protected String iconPath;
	
	public JIconComponent( JIconChooser iconChooser, Icon icon, String iconPath ){
		this( iconChooser, icon, iconPath, null );
	}
	
	public JIconComponent( JIconChooser iconChooser, Icon icon, String iconPath, String toolTip ){
		super( icon );
		
		this.iconChooser	= iconChooser;
		this.iconPath		= iconPath;
		
		if( toolTip != null )
			setToolTipText( toolTip );
		
		init();
	}
	
	
	public JIconComponent( JIconChooser iconChooser, String iconFile ){
		this( iconChooser, iconFile, null );
	}
	
	public JIconComponent( JIconChooser iconChooser, String iconFile, String toolTip ){
		this.iconChooser = iconChooser;
		iconPath = iconFile;

		// The file is resolved with Class.getResource, so a name without a leading slash is looked
		// up relative to this class's package.
		setIcon( new ImageIcon(getClass().getResource(iconFile)) );
	
		if( toolTip != null )
			setToolTipText( toolTip );
		
		init();
	}
	

	private void init(){
		setPreferredSize( new Dimension(WIDTH,HEIGHT) );
		addMouseListener( new RendererMouseListener() );
		setBackground( Color.white );
		setBorder( null );
	}
	
	/**
	 * Example: for "Group/Sub/star", true returns the path unchanged. False counts 3 tokens, so
	 * the loop runs for i = 0 and 1 and gives "Group/Sub". A path with a single token gives the
	 * empty string.
	 */
	public String getIconPath( boolean includeIconName ){
		if( includeIconName == true )
			return iconPath;
		
		StringTokenizer st = new StringTokenizer( iconPath, "/" );
		StringBuilder path = new StringBuilder();

		for( int i = 0, tokenCnt = st.countTokens(); i + 1 < tokenCnt; i++ ){
			if( i > 0 )
				path.append( "/" );
			path.append( st.nextToken() );
		}
		
		return path.toString();
	}
	


	class RendererMouseListener extends MouseAdapter{

		private Border borderEnabled = BorderFactory.createLineBorder( Color.lightGray );
		

		public void mouseEntered( MouseEvent e ){
			// The selected icon is recognised by its path and keeps its selection border; any
			// other icon gets the hover border.
			if( iconChooser.selectedIcon == null || iconChooser.selectedIcon.iconPath.equals(iconPath) == false )
				setBorder( borderEnabled );
		}
		
		
		public void mouseExited( MouseEvent e ){
			if( iconChooser.selectedIcon == null || iconChooser.selectedIcon.iconPath.equals(iconPath) == false )
				setBorder( null );
		}

		
		/**
		 * Clears the previous selection's border first, so only one component shows
		 * borderSelected.
		 */
		public void mouseClicked( MouseEvent e ){
			if( iconChooser.selectedIcon != null )
				iconChooser.selectedIcon.setBorder( null );
			
			setBorder( borderSelected );
			iconChooser.selectedIcon = JIconComponent.this;
		}
		
		
	}
}
