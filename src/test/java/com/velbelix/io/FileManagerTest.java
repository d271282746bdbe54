package com.velbelix.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JFileChooser;
import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velbelix.Gui;

public class FileManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		Gui.disposeAll();
	}

	private File file(File dir, String name, String text) throws IOException {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	public void copiesAFileAndAFolderTreeAndInsertsTextBeforeMarkers() throws Exception {
		File src = tmp.newFolder("src");
		file(src, "page.html", "<html>\n<head><title>x</title></head>\n<BODY>text</BODY>\n</html>\n");
		file(src, "sub/data.bin", "\u0001\u0002");
		File dest = new File(tmp.getRoot(), "dest");
		FileManager.copyFile(src, dest, new String[] { "html" }, new String[] { "<meta/>", "<hr/>" }, new String[] { "</HEAD>", "<BODY>" });
		assertEquals("<html>\n<head><title>x</title>\n<meta/>\n</head>\n\n<hr/>\n<BODY>text</BODY>\n</html>\n", read(new File(dest, "page.html")));
		assertEquals("\u0001\u0002", read(new File(dest, "sub/data.bin")));

		File copy = new File(tmp.getRoot(), "copy");
		FileManager.copyFile(src, copy);
		assertArrayEquals(Files.readAllBytes(new File(src, "page.html").toPath()), Files.readAllBytes(new File(copy, "page.html").toPath()));
		List<File> html = FileManager.getFiles(copy, "HTML", true);
		assertEquals(Collections.singletonList(new File(copy, "page.html")), html);
		assertEquals(2, FileManager.getFiles(copy, null, true).size());
		assertNull(FileManager.getFiles(copy, "txt", false));
	}

	/** Saves the table through the file chooser that writeToExcelFile shows. */
	private File export(final JTable table, final String dir, final String name) throws Exception {
		Gui.Async<File> saved = Gui.async(new Callable<File>() {
			public File call() {
				return FileManager.writeToExcelFile(table, dir, name, "Sheet");
			}
		});
		final JFileChooser chooser = Gui.find(Gui.window("Choose MS Excel File"), JFileChooser.class);
		Gui.edt(new Runnable() {
			public void run() {
				chooser.approveSelection();
			}
		});
		return saved.get();
	}

	@Test
	public void writesATableToAnExcelFileAndOnlyYesOverwritesIt() throws Exception {
		JTable table = new JTable(new Object[][] { { "Anna", 31, true }, { "Ben", 2.5, null } }, new Object[] { "Name", "Age", "Active" });
		File xls = export(table, tmp.getRoot().getPath(), "people");
		assertEquals(new File(tmp.getRoot(), "people.xls"), xls);
		try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(xls))) {
			HSSFSheet sheet = wb.getSheet("Sheet");
			assertEquals("Name", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Anna", sheet.getRow(1).getCell(0).getStringCellValue());
			assertEquals(31, sheet.getRow(1).getCell(1).getNumericCellValue(), 0);
			assertTrue(sheet.getRow(1).getCell(2).getBooleanCellValue());
			assertEquals(2.5, sheet.getRow(2).getCell(1).getNumericCellValue(), 0);
		}
		final File again = new File(tmp.getRoot(), "people.xls");
		long size = again.length();
		Files.write(again.toPath(), new byte[] { 1 });
		Gui.Async<File> saved = Gui.async(new Callable<File>() {
			public File call() {
				return FileManager.writeToExcelFile(new JTable(new Object[][] { { "x" } }, new Object[] { "A" }), again.getParent(), again.getName(), null);
			}
		});
		final JFileChooser chooser = Gui.find(Gui.window("Choose MS Excel File"), JFileChooser.class);
		Gui.edt(new Runnable() {
			public void run() {
				chooser.approveSelection();
			}
		});
		Gui.window("File Exists").dispose();
		assertNull(saved.get());
		assertEquals(1, again.length());
		assertTrue(size > 1);
	}

	@Test
	public void mainListsTheTextFilesUnderCTemp() throws Exception {
		File dir = new File("C:/temp");
		boolean made = !new File("C:").exists();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		File a = new File(dir, "fm-test-a.txt"), b = new File(dir, "fm-test-sub/b.TXT");
		try {
			file(dir, a.getName(), "a");
			file(dir, "fm-test-sub/b.TXT", "b");
			System.setOut(new PrintStream(printed));
			FileManager.main(new String[0]);
		} finally {
			System.setOut(out);
			a.delete();
			b.delete();
			b.getParentFile().delete();
			if (made) {
				dir.delete();
				new File("C:").delete();
			}
		}
		assertTrue(printed.toString().contains(a.getAbsolutePath()));
		assertTrue(printed.toString().contains(b.getAbsolutePath()));
	}
}
