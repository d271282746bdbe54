/*
 * Shows a dialog where the user picks one icon out of several icon groups, naming the result as a
 * "group/icon" path. A combo box lists the group names. Choosing a group, or calling
 * setSelectedIcon, empties the icon panel and refills it with one JIconComponent per icon of that
 * group, marking the component whose path matches. The components write the clicked one back into
 * the shared selectedIcon field, which getSelectedIcon reads. The bSelectingIcon flag keeps the
 * combo box listener from reacting while setSelectedIcon moves the combo box itself.
 */
package com.velbelix.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JIconChooser extends JOkCancelDialog{

	private static Logger log = Logger.getLogger( JIconChooser.class.getName() );
	private IconGroup[] allGroups;
	private IconGroup currGroup;
	private JPanel panelTop;
	private JScrollPane scrollPane;
	private JPanel iconPanel = new JPanel();
	private JComboBox cbGroups;
	/**
	 * Set by setSelectedIcon and by clicks handled in JIconComponent; it is null until one of them
	 * runs, and getSelectedIcon needs it to be non-null.
	 */
	protected JIconComponent selectedIcon;
	private static JIconChooser iconChooser;
	
	/**
	 * True only while setSelectedIcon runs, because its setSelectedItem calls fire the combo box
	 * listener, which would otherwise call setSelectedIcon again in the middle of the rebuild.
	 */
	private boolean bSelectingIcon = false;
		
	
	
	/**
	 * availableGroups must hold at least one group: the combo box gets every group name in order,
	 * and the panel is first filled from index 0.
	 */
	public JIconChooser( IconGroup[] availableGroups ){
		super( "Choose Icon" );
		
		allGroups = availableGroups;
		String[] groupNames = new String[allGroups.length];
		for( int i = 0; i < allGroups.length; i++ )
			groupNames[i] = allGroups[i].getName();
		
		addComponentListener( new ComponentAdapter(){
			public void componentResized( ComponentEvent e ){
				// Redoes the scroll pane layout so the icon panel's flow layout can rearrange the
				// icons for the new dialog size.
				scrollPane.revalidate();
			}
		});
		
		JLabel lbIconGroups = new JLabel( "Category:" );
		cbGroups = new JComboBox( groupNames );
		cbGroups.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent event ){
				if( bSelectingIcon == false ){
					// Example: with "Arrows/up" selected, picking "Arrows" reselects "Arrows/up",
					// while picking "Flags" asks for "Flags/noIcon", so only a Flags icon keyed
					// noIcon would be marked.
					String category = (String)cbGroups.getSelectedItem();
					// keep the current icon if it belongs to the chosen category
					if( selectedIcon != null && selectedIcon.getIconPath(false).equals(category) == true )
						setSelectedIcon( selectedIcon.getIconPath(true) );
					else
						setSelectedIcon( category + "/noIcon" );
					
					iconPanel.updateUI();
				}
			}
		});
		panelTop = new JPanel( new FlowLayout(FlowLayout.LEFT,10,0) );
		panelTop.setBorder( BorderFactory.createEmptyBorder(10,0,10,0) );
		panelTop.add( lbIconGroups );
		panelTop.add( cbGroups );
		
		
		FlowScrollLayout flowScrollLayout = new FlowScrollLayout();
		iconPanel.setLayout( flowScrollLayout );
		
		
		iconPanel.setBackground( Color.white );		
		scrollPane = new JScrollPane( iconPanel );
		flowScrollLayout.setScrollPane( scrollPane );
		getCustomPanel().setLayout( new BorderLayout() );
		getCustomPanel().add( panelTop, BorderLayout.NORTH );
		getCustomPanel().add( scrollPane, BorderLayout.CENTER );
		
		
		// Initial fill from the first group; Hashtable key order is unspecified, so the icons are
		// not shown in sorted order.
		Hashtable groupIcons = allGroups[0].getIcons();
		Enumeration keys = groupIcons.keys();
		while( keys.hasMoreElements() ){
			String iconKey = (String)keys.nextElement();
			String iconPath = allGroups[0].getName() + "/" + iconKey;
			JIconComponent iconCmp = new JIconComponent( this, (ImageIcon)groupIcons.get(iconKey), iconPath, iconPath );
			
			iconPanel.add( iconCmp );
		}
		
		setSize( 300, 300 );
		centerDialog();
	}
	
	
    /**
     * Builds the dialog from IconGroup.getAllIconGroups() on the first call and returns that same
     * instance afterwards, so the current group and selection carry over between uses.
     */
    public static JIconChooser getIconChooser(){
        if( iconChooser == null )
            iconChooser = new JIconChooser( IconGroup.getAllIconGroups() );
        
        return iconChooser;
    }
	
	
	
	
	/**
	 * iconName must be "group/icon" with at least two slash-separated tokens, or the second
	 * nextToken throws NoSuchElementException.
	 */
	public void setSelectedIcon( String iconName ){
	
		bSelectingIcon = true;
		iconPanel.removeAll();

		StringTokenizer st = new StringTokenizer( iconName, "/" );
		
		cbGroups.setSelectedItem(  st.nextToken() );
		// Skips the icon token, because only the group token is used to move the combo box.
		st.nextToken();
		
		// If no group is found for the path, a group looked up by a fixed name is used instead,
		// and the combo box is moved to it.
		currGroup = IconGroup.getIconGroup( iconName );
		if( currGroup == null ){
			currGroup = IconGroup.getIconGroupByName( "OpenSphere" );
			cbGroups.setSelectedItem( currGroup.getName() );
		}
		
		Hashtable groupIcons = currGroup.getIcons();
		Enumeration keys = groupIcons.keys();
		while( keys.hasMoreElements() ){
			String iconKey = (String)keys.nextElement();
			String iconPath = currGroup.getName() + "/" + iconKey;
			JIconComponent iconCmp = new JIconComponent( this, (ImageIcon)groupIcons.get(iconKey), iconPath, iconPath );
			// Double-clicking an icon confirms the dialog as the OK button would, after the
			// component's own listener has already made it the selection on the earlier single
			// click.
			iconCmp.addMouseListener( new MouseAdapter(){
				public void mouseClicked( MouseEvent e ){
					if( e.getClickCount() == 2 )
						butOkActionPerformed( null );
				}
			});
			iconPanel.add( iconCmp );
			// Marks the component whose full path equals the requested name; if none matches,
			// selectedIcon keeps its previous value.
			if( iconPath.equals(iconName) == true ){
				selectedIcon = iconCmp;
				iconCmp.setBorder( iconCmp.borderSelected );
			}
		}
		
		bSelectingIcon = false;
	}
	
	
	/**
	 * Returns the full "group/icon" path of the current selection.
	 */
	public String getSelectedIcon(){
		return selectedIcon.iconPath;
	}
	
	
	
		
		

	public static void main( String[] args ){
	
		IconGroup.setIconRootDirectory( "D:/Progra~1/OpenSphere/resources/xmlNodeIcons" );
		JIconChooser dlg = JIconChooser.getIconChooser();

		dlg.centerDialog();
		dlg.setVisible( true );
	}
	
	
}
