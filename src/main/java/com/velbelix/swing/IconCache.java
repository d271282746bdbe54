/*
 * Loads icons as class-path resources relative to baseClass, inside imageFolder when one is set,
 * and keeps each by file name so later requests reuse the same Icon.
 */
package com.velbelix.swing;

import java.net.URL;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconCache {
	private Class baseClass;
	private String imageFolder;
	private Map<String, Icon> iconMap = Collections.synchronizedMap(new Hashtable());

	public IconCache(Class baseClass) {
		this.baseClass = baseClass;
	}

	public IconCache(Class baseClass, String imageFolder) {
		this.baseClass = baseClass;
		this.imageFolder = imageFolder;
	}

	/**
	 * The method lock makes lookup and insert one step, so concurrent first requests for a name
	 * create one icon.
	 */
	public synchronized Icon getIcon(String fileName) {
		Icon icon = iconMap.get(fileName);
		if (icon == null) {
			URL iconURL = baseClass.getResource((imageFolder == null ? "" : imageFolder + "/") + fileName);
			icon = new ImageIcon(iconURL);
			iconMap.put(fileName, icon);
		}
		return icon;
	}
}
