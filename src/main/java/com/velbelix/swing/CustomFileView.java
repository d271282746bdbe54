package com.velbelix.swing;

import javax.swing.filechooser.FileView;

/**
 * File view of JCustomFileChooser; it leaves names and icons to the look and feel.
 */
public class CustomFileView extends FileView {
}
