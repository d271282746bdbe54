/*
 * Builds a small XML tree through XMLSupplier, writes it with XMLWriter to a temporary file and to
 * a Writer, and compares the output, declaration and comment line included, with the expected
 * text.
 */
package com.velbelix.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLWriterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A root element with an attribute and three children. */
	private static XMLSupplier tree() {
		return new XMLSupplierAdapter() {
			public String getTagName() {
				return "order";
			}

			public Map<String, String> getAttributes() {
				Map<String, String> attributes = new LinkedHashMap<String, String>();
				attributes.put("customer", "Smith & \"Sons\"");
				return attributes;
			}

			public XMLSupplier[] getDependents() {
				// The null dependent in the middle is expected to be skipped, as BODY holds only
				// three children.
				return new XMLSupplier[] { XMLWriter.getXMLSupplier("item", "<5 & >3", null), null,
						XMLWriter.getXMLSupplier("note", null, "a ]]> b"), XMLWriter.getXMLSupplier("empty", null, null) };
			}
		};
	}

	/**
	 * Expected escaping: & and quotes in attributes, < > & in text, ]]> split across two CDATA
	 * sections, and an element with neither text nor data written self-closing.
	 */
	private static final String BODY = "<order customer=\"Smith &amp; &quot;Sons&quot;\">\n"
			+ "  <item>&lt;5 &amp; &gt;3</item>\n"
			+ "  <note><![CDATA[a ]]]]><![CDATA[> b]]></note>\n"
			+ "  <empty/>\n"
			+ "</order>\n";

	@Test
	public void writesATreeToAFileAndToAWriterWithEscapedText() throws Exception {
		File file = tmp.newFile("order.xml");
		XMLWriter.write(file, tree(), "generated");
		assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<!--generated -->\n" + BODY,
				new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").replace("\r", ""));
		StringWriter writer = new StringWriter();
		XMLWriter.write(writer, tree(), null, "UTF-8");
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n" + BODY, writer.toString().replace("\r", ""));
		// The euro sign lies outside ISO-8859-1, so it is expected as the character reference
		// &#8364;.
		XMLWriter.write(file, XMLWriter.getXMLSupplier("price", "5 \u20ac", null));
		assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("<price>5 &#8364;</price>"));
	}
}
