package com.velbelix.io;

import com.velbelix.swing.CustomFileFilter;
import com.velbelix.swing.JCustomFileChooser;
import com.velbelix.swing.JOptionDialog;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

public class FileManager {
	private static Logger log = Logger.getLogger(FileManager.class.getName());
	private static JCustomFileChooser excelFileChooser;

	/**
	 * Copy the specified srcFile to the specified destFile using the
	 * stream reader/writer approach
	 * 
	 * @param srcFile
	 * @param destFile
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static void copyFile(File srcFile, File destFile) throws IOException, FileNotFoundException {
		// For a directory, the target directory is created and every entry is copied recursively;
		// mkdir failure is not checked, and a failure there surfaces when the first child file is
		// opened.
		if (srcFile.isDirectory()) {
			destFile.mkdir();
			File[] files = srcFile.listFiles();
			// listFiles returns null when the directory cannot be read, which makes this loop
			// throw.
			for (int i = 0; i < files.length; i++) {
				copyFile(files[i], new File(destFile, files[i].getName()));
			}
		} else {
			byte[] bytearray = new byte[512];
			int len = 0;
			FileInputStream input = new FileInputStream(srcFile);
			FileOutputStream output = new FileOutputStream(destFile);
			try {
				while ((len = input.read(bytearray)) != -1) {
					output.write(bytearray, 0, len);
				}
			} catch (FileNotFoundException exc) {
				log.throwing(FileManager.class.getName(), "copyFile", exc);
				throw exc;
			} catch (SecurityException exc) {
				log.throwing(FileManager.class.getName(), "copyFile", exc);
				throw exc;
			} finally {
				// If input.close throws, output is left open.
				input.close();
				output.close();
			}
		}
	}

	/**
	 * Creates a list of all files specified extension existing under the given directory
	 * 
	 * @param directory
	 *            the directory to list
	 * @param extension
	 *            specify the extension level of files to list, if null will return all files,
	 * @param recursively
	 *            specify if further (child) directories shall be scanned
	 * @return a List with all files found matching the extension, null if no
	 *         such file is found
	 */
	public static List<File> getFiles(File directory, String extension, boolean recursively) {
		// The extension is normalised once to a lowercase form with a leading dot, so "TXT" and
		// ".txt" both become ".txt", and recursive calls receive the already normalised value.
		List<File> files = new Vector<File>();
		File[] dependants = directory.listFiles();
		if (extension != null) {
			extension = (extension.startsWith(".") ? "" : ".") + extension.toLowerCase();
		}
		if (dependants != null) {
			for (File file : dependants) {
				if (file.isDirectory()) {
					if (recursively) {
						List<File> depFileList = getFiles(file, extension, recursively);
						if (depFileList != null) {
							files.addAll(depFileList);
						}
					}
				} else {
					if (extension == null)
						files.add(file);
					else if (file.getName().toLowerCase().endsWith(extension))
						files.add(file);
				}
			}
		}

		// An empty result is returned as null rather than an empty list, so callers must check for
		// null; main here iterates without that check.
		return (files.size() == 0) ? null : files;
	}

	/**
	 * Copy the specified srcFile to the specified destFile using the
	 * stream reader/writer approach; files with one of the given extensions
	 * are copied as text with the insertStrings inserted
	 * 
	 * @param srcFile
	 * @param destFile
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static void copyFile(File srcFile, File destFile, String[] extensions, String[] insertStrings,
			String[] insertBefore) throws IOException, FileNotFoundException {
		// Files in a directory whose extension matches are rewritten as text with insertions,
		// while all other entries, including subdirectories, go through the recursive copy; a
		// non-directory srcFile passed directly is always copied as raw bytes.
		if (srcFile.isDirectory()) {
			destFile.mkdir();
			File[] files = srcFile.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile() && fileHasExtension(files[i], extensions)) {
					copyTextFile(files[i], new File(destFile, files[i].getName()), insertStrings, insertBefore);
				} else {
					copyFile(files[i], new File(destFile, files[i].getName()), extensions, insertStrings, insertBefore);
				}
			}
		} else {
			byte[] bytearray = new byte[512];
			int len = 0;
			FileInputStream input = new FileInputStream(srcFile);
			FileOutputStream output = new FileOutputStream(destFile);
			try {
				while ((len = input.read(bytearray)) != -1) {
					output.write(bytearray, 0, len);
				}
			} catch (FileNotFoundException exc) {
				log.throwing(FileManager.class.getName(), "copyFile", exc);
				throw exc;
			} catch (SecurityException exc) {
				log.throwing(FileManager.class.getName(), "copyFile", exc);
				throw exc;
			} finally {
				input.close();
				output.close();
			}
		}
	}

	/**
	 * Checks whether the file has one of the given extensions
	 * 
	 * @param file
	 * @param extensions
	 * @return true if file has an extension in the extensions array, false
	 *         otherwise
	 */
	public static boolean fileHasExtension(File file, String[] extensions) {
		// Matching ignores case and requires the dot, so "xml" matches "A.XML" but not "Axml"; a
		// null array matches nothing.
		for (int i = 0; extensions != null && i < extensions.length; i++) {
			if (file.getName().toUpperCase().endsWith("." + extensions[i].toUpperCase())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param srcFile
	 *            the file that is to be copied
	 * @param destFile
	 * @param insertStrings
	 *            the string to insert
	 * @param insertBefore
	 *            the text before which insertText has to be inserted
	 */
	public static void copyTextFile(File srcFile, File destFile, String[] insertStrings, String[] insertBefore)
			throws IOException, FileNotFoundException {
		BufferedReader in = new BufferedReader(new FileReader(srcFile));
		BufferedWriter out = new BufferedWriter(new FileWriter(destFile));
		int i;
		String line;
		while ((line = in.readLine()) != null) {
			int iEndOfHead = -1;
			// The first insertBefore entry found in the uppercased line wins, and i keeps its
			// index for insertStrings, so both arrays must be aligned and insertBefore entries
			// should be uppercase to match at all.
			for (i = 0; i < insertBefore.length; i++) {
				iEndOfHead = line.toUpperCase().indexOf(insertBefore[i]);
				if (iEndOfHead != -1) {
					break;
				}
			}
			// At position 0 a blank line and the insert go before the unchanged line; for position
			// -1 the line is copied as is.
			switch (iEndOfHead) {
			case -1: {
				break;
			}
			case 0: {
				out.newLine();
				out.write(insertStrings[i]);
				out.newLine();
				break;
			}
			default: {
				// For a marker inside the line, the head is written, then the insert on its own
				// line, and the rest of the line from the marker on by the normal write below.
				out.write(line.substring(0, iEndOfHead));
				out.newLine();
				out.write(insertStrings[i]);
				out.newLine();
				line = line.substring(iEndOfHead);
				break;
			}
			}
			out.write(line);
			out.newLine();
		}
		// Streams are closed only on normal completion; an exception leaves both open.
		in.close();
		out.close();
	}

	/**
	 * Deletes the specified file, if it is a directory also its dependencies
	 * (recursive deletion).
	 * 
	 * @param file
	 * @throws SecurityException
	 */
	public static void deleteFile(File file) throws SecurityException {
		if (file.isDirectory()) {
			File[] dependencies = file.listFiles();
			// listFiles yields null for an unreadable directory, causing a NullPointerException
			// here; the return value of delete is ignored, so failures are silent.
			for (int i = 0; i < dependencies.length; i++) {
				deleteFile(dependencies[i]);
			}
		}
		file.delete();
	}

	public static File writeToExcelFile(JTable table, String exportDirPath) {
		return writeToExcelFile(table, exportDirPath, null, null);
	}

	/**
	 * If exportDirPath is not specified (null), then the current directory of
	 * the file chooser is used. If excelFileName is not specified, then
	 * tabledata-&lt;yyyyMMdd-HHmm&gt;.xls will be generated. If sheetName is not
	 * specified, then a default name for the sheet name will be used.
	 * 
	 * @param table
	 * @param exportDirPath
	 * @param excelFileName
	 * @param sheetName
	 */
	public static File writeToExcelFile(JTable table, String exportDirPath, String excelFileName, String sheetName) {
		// An empty table shows a warning and returns null without creating a file or a chooser.
		if (table.getRowCount() == 0) {
			JOptionPane.showMessageDialog(table, "The table does not contain any data to be exported to MS Excel",
					"No Data Available", JOptionPane.WARNING_MESSAGE);
			return null;
		}
		try {
			TableModel model = table.getModel();
			HSSFWorkbook wb = new HSSFWorkbook();
			HSSFSheet sheet = wb.createSheet(sheetName == null ? "Table Data" : sheetName);
			HSSFCellStyle titleStyle = getCellStyle(wb, HSSFColor.GREY_25_PERCENT.index, false);
			HSSFCellStyle dataStyle = getCellStyle(wb, HSSFColor.WHITE.index, true);
			HSSFRow row = sheet.createRow(0);

			// Write table header
			for (int iCol = 0; iCol < model.getColumnCount(); iCol++) {
				HSSFCell cell = row.createCell(iCol);
				cell.setCellStyle(titleStyle);
				cell.setCellValue(new HSSFRichTextString(model.getColumnName(iCol)));
			}

			// Write table data
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (int iRow = 0; iRow < model.getRowCount(); iRow++) {
				// Data rows start at sheet row 1 because row 0 holds the column headers.
				row = sheet.createRow(iRow + 1);
				for (int iCol = 0; iCol < model.getColumnCount(); iCol++) {
					Object value = model.getValueAt(iRow, iCol);
					HSSFCell cell = row.createCell(iCol);
					cell.setCellStyle(dataStyle);

					// Dates are converted to text before the type checks, so they land as string
					// cells rather than numeric date cells.
					if (value instanceof java.util.Date) {
						value = sdf.format((java.util.Date) value);
					}
					if (value == null) {
						cell.setCellValue("");
					} else if (value instanceof Boolean) {
						cell.setCellValue(((Boolean) value).booleanValue());
					} else if (value instanceof Number) {
						cell.setCellValue(((Number) value).doubleValue());
					} else {
						cell.setCellValue(new HSSFRichTextString(value.toString()));
					}
				}
			}

			// Adjust the length of every column to its content
			for (int iCol = 0; iCol < model.getColumnCount(); iCol++) {
				sheet.autoSizeColumn(iCol);
			}

			// The chooser is created lazily and kept in a static field so its current directory
			// persists between exports.
			if (excelFileChooser == null) {
				excelFileChooser = new JCustomFileChooser();
				CustomFileFilter excelFile = new CustomFileFilter(new String[] { "xls" }, "MS Excel File");
				excelFileChooser.addChoosableFileFilter(excelFile);
				excelFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				excelFileChooser.setDialogTitle("Choose MS Excel File");
			}

			File exportDir = null;
			if (exportDirPath == null) {
				exportDir = excelFileChooser.getCurrentDirectory();
			} else {
				exportDir = new File(exportDirPath);
				if (!exportDir.exists()) {
					exportDir.mkdirs();
				}
				excelFileChooser.setCurrentDirectory(exportDir);
			}
			File excelFile;
			if (excelFileName == null) {
				SimpleDateFormat sdfFileName = new SimpleDateFormat("-yyyyMMdd-HHmm");

				excelFile = new File(exportDir, "tabledata" + sdfFileName.format(new java.util.Date()) + ".xls");
			} else {
				excelFile = new File(exportDir, excelFileName);
			}
			excelFileChooser.setSelectedFile(excelFile);
			int result = excelFileChooser.showSaveDialog(table);
			if (result == JFileChooser.APPROVE_OPTION) {
				File file = excelFileChooser.getSelectedFile();
				// The ".xls" suffix is added only for a name that does not yet exist; the
				// overwrite check then runs on the possibly renamed file.
				if (!file.exists()) {
					String fileName = file.getName();
					if (!fileName.endsWith(".xls")) {
						file = new File(file.getParentFile(), file.getName() + "." + "xls");
					}
				}
				if (file.exists()) {
					int choice = JOptionPane.showConfirmDialog(table, "The selected file " + file.getName()
							+ " already exists!\n\n" + "Do you want to overwrite it?", "File Exists",
							JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					// Only Yes overwrites; No or closing the dialog keeps the file.
					if (choice != JOptionPane.YES_OPTION)
						return null;
				}
				FileOutputStream fileOut = new FileOutputStream(file);
				wb.write(fileOut);
				fileOut.close();

				try {
					// Failing to open the written file is only logged; the file is still returned.
					Desktop.getDesktop().open(file);
				} catch (Exception ex) {
					log.log(Level.WARNING, "Cannot open Excel file " + file.getAbsolutePath(), ex);
				}
				return file;
			}
		} catch (Exception ex) {
			JOptionDialog.showException(table, "Error", ex);
		}
		return null;
	}

	private static HSSFCellStyle getCellStyle(HSSFWorkbook workbook, short bgColor, boolean wrapText) {
		HSSFCellStyle cellStyle = workbook.createCellStyle();
		cellStyle.setFillForegroundColor(bgColor);
		cellStyle.setWrapText(wrapText);
		cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBottomBorderColor(HSSFColor.GREY_50_PERCENT.index);
		cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		cellStyle.setLeftBorderColor(HSSFColor.GREY_50_PERCENT.index);
		cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		cellStyle.setRightBorderColor(HSSFColor.GREY_50_PERCENT.index);
		cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		cellStyle.setTopBorderColor(HSSFColor.GREY_50_PERCENT.index);
		cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
		return cellStyle;
	}

	public static void main(String[] args) {
		List<File> fileList = FileManager.getFiles(new File("C:/temp"), ".txt", true);
		for (File file : fileList) {
			System.out.println(file.getAbsolutePath());
		}
	}

}
