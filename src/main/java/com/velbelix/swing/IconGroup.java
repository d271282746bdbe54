package com.velbelix.swing;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

/**
 * Icons read from disk and grouped by subdirectory of the icon root. Names take the form
 * "group/file.gif".
 */
public class IconGroup {

	private static Logger log = Logger.getLogger(IconGroup.class.getClass().toString());
	/**
	 * This must be set before the first lookup. Icons are loaded once, and later changes are not
	 * picked up.
	 */
	private static String iconRootDirectory = "./menuIcons";
	private static IconGroup[] iconGroups;
	private String name;
	private Hashtable icons;

	public IconGroup(String name) {
		this.icons = new Hashtable();
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	public Hashtable getIcons() {
		return icons;
	}
	
	/**
	 * "New/newestFiles.gif" finds file newestFiles.gif in group New. A name without "/" throws
	 * NoSuchElementException; an unknown group, or no icons loaded, gives null.
	 */
	public static ImageIcon getIcon(String iconName) {
		loadIcons();

		StringTokenizer st = new StringTokenizer(iconName, "/");
		String iconGroupName = st.nextToken();
		Hashtable groupIcons = null;
		for (int i = 0; iconGroups != null && i < iconGroups.length; i++) {
			if (iconGroups[i].getName().equals(iconGroupName)) {
				groupIcons = iconGroups[i].getIcons();
			}
		}
		return groupIcons == null ? null : (ImageIcon) groupIcons.get(st.nextToken());
	}
	
	public static void setIconRootDirectory(String iconRootDirectory) {
		IconGroup.iconRootDirectory = iconRootDirectory;
	}
	
	public static IconGroup getIconGroup(String iconName) {
		loadIcons();

		// Only the part before the first "/" is used.
		StringTokenizer st = new StringTokenizer(iconName, "/");
		String iconGroupName = st.nextToken();
		Hashtable groupIcons = null;
		for (int i = 0; iconGroups != null && i < iconGroups.length; i++) {
			if (iconGroups[i].getName().equals(iconGroupName)) {
				return(iconGroups[i]);
			}
		}
		return null;
	}

	/**
	 * Unlike the other lookups this does not load icons, so it needs an earlier getIcon,
	 * getIconGroup or getAllIconGroups call.
	 */
	public static IconGroup getIconGroupByName(String groupName) {
		for (int i = 0; iconGroups != null && i < iconGroups.length; i++) {
			if (iconGroups[i].getName().equals(groupName)) {
				return(iconGroups[i]);
			}
		}
		return null;
	}

	public static IconGroup[] getAllIconGroups() {
		loadIcons();
		return(iconGroups);
	}
	
	/**
	 * This method loads all icons that can be used in the menus. 
	 * The structure is as follows:
	 * First level is directories: Represents an IconGroup
	 * Second level is files: The files represent the icon gif images
	 * 
	 * To use an icon in e.g. a menu, just prefix the filename with the directory name:
	 * e.g. "New/newestFiles.gif" 
	 */
	private static void loadIcons() {

		// Loading happens once. If the root directory is missing, iconGroups stays null and the
		// next call tries again.
		if (iconGroups != null) {
			return;
		}
		try {
			File iconRootDir = new File(iconRootDirectory);
			if (!iconRootDir.exists()) { 
				throw new Exception("Icon base directory " + iconRootDirectory + " doesn't exist");
			}
			// Select all directories (=IconGroups)
			File[] groupDirectories = iconRootDir.listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					return pathname.isDirectory();
				}
			});
			iconGroups = new IconGroup[groupDirectories.length];
			
			for (int iGroup = 0; iGroup < groupDirectories.length; iGroup++) {
				iconGroups[iGroup] = new IconGroup(groupDirectories[iGroup].getName());
				File[] groupDependents = groupDirectories[iGroup].listFiles(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						// Only names ending in ".gif" (case-sensitive) are taken. The file name,
						// extension included, is the lookup key.
						return name.endsWith(".gif");
					}
				});
				for (int iGif = 0; iGif < groupDependents.length; iGif++) {
					ImageIcon icon = new ImageIcon(groupDependents[iGif].getPath());
					iconGroups[iGroup].getIcons().put(groupDependents[iGif].getName(), icon);
				}
			}
		}
		catch (Exception e) {
			JOptionDialog.showException("Error creating icon", e);
			log.throwing(IconGroup.class.getName(), "loadIcons", e);
		}
	}
}
