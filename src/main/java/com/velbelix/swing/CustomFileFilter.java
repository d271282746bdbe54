package com.velbelix.swing;

import com.velbelix.io.FileManager;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories and the files with one of the given extensions
 * (without dot, case ignored).
 */
public class CustomFileFilter extends FileFilter {
	private String[] extensions;
	private String description;

	public CustomFileFilter(String extension, String description) {
		this(new String[] { extension }, description);
	}

	public CustomFileFilter(String[] extensions, String description) {
		// The array is kept as given, not copied.
		this.extensions = extensions;
		this.description = description;
	}

	public boolean accept(File f) {
		// Directories always pass, so the user can still navigate into them.
		return f.isDirectory() || FileManager.fileHasExtension(f, extensions);
	}

	public String getDescription() {
		return description;
	}
}
