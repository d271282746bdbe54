/*
 * Writes a tree of XMLSupplier nodes as indented XML text. The public write methods either open a
 * file stream or wrap a caller's Writer. They then emit the XML declaration and an optional header
 * comment, and hand the root to a private recursive write. That method writes each element's
 * attributes, text, CDATA and dependents depth first, adding one indentation unit per level.
 * Indentation, the same-line threshold and CHARACTER_ENCODING are static, so changing them affects
 * every later call, and escaping always checks CHARACTER_ENCODING rather than the encoding
 * argument.
 */
package com.velbelix.xml;

import com.velbelix.util.XString;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Saves a XMLSupplier to a file.
 */
public class XMLWriter {

    private static Logger log = Logger.getLogger(XMLWriter.class.getName());

    /**
     * Leaf nodes with text/CDATA content not longer than this are written on the same line
     * as the starting tag.
     */
    public static int CONTENT_LENGTH_SAME_LINE = 100;
    /**
     * The value of the encoding xml tag. (Default is ISO-8859-1)
     */
    public static String CHARACTER_ENCODING = "ISO-8859-1";

    /**
     * Unit repeated once per nesting level; setIndentation replaces it.
     */
    private static String indentation = "  ";

    public static void write(File storageFile, XMLSupplier startElement)
            throws IOException {
        write(storageFile, startElement, null);
    }

    public static void write(File storageFile, XMLSupplier startElement, String headerComment)
            throws IOException {
        // The stream is closed in finally even when writing fails.
        FileOutputStream fileOut = new FileOutputStream(storageFile);
        try {
            write(new OutputStreamWriter(fileOut, CHARACTER_ENCODING), startElement, headerComment, null);
        } finally {
            fileOut.close();
        }
    }

    /**
     * Writes an XML file to <code>writer</code> based on <code>startElement</code>.
     *
     * @param writer The writer
     * @param startElement startelement
     * @param headerComment Comment written after the XML declaration
     * @param encoding Statically available encoding, reverts to XMLWriter.CHARACTER_ENCODING (ISO-8859-1 by default)
     * @throws java.io.IOException
     */
    public static void write(Writer writer, XMLSupplier startElement, String headerComment, String encoding)
            throws IOException {

        BufferedWriter w = new BufferedWriter(writer);
        // Only the declared name changes; the writer's own charset is untouched, so a caller's
        // writer must already encode to match.
        w.write("<?xml version=\"1.0\" encoding=\"" + (encoding == null ? CHARACTER_ENCODING : encoding) + "\"?>");
        w.newLine();
        if (headerComment != null) {
            w.write("<!--" + headerComment + " -->");
        }
        // Runs even without a header comment, leaving a blank line after the declaration.
        w.newLine();

        write(w, startElement, 0);

        w.flush();
        // Closing the buffer also closes the writer passed in, so callers cannot reuse it.
        w.close();

    }

    public static void setSystemDefaultCharacterEncoding() {
        // Takes the encoding name a reader on standard input reports, which then drives both the
        // declaration and escaping.
        CHARACTER_ENCODING = (new InputStreamReader(System.in)).getEncoding();
    }

    /**
     * For example, setIndentation(4) gives four spaces per level, while 0 or a negative value
     * gives none.
     */
    public static void setIndentation(int indent) {
        indentation = "";
        for (int i = 0; i < indent; i++) {
            indentation += " ";
        }
    }

    private static void write(BufferedWriter w, XMLSupplier element, int level)
            throws IOException {

        // For example, level 2 with the default two-space unit yields four spaces.
        String indent = "";
        for (int i = 0; i < level; i++) {
            indent += indentation;
        }
        w.write(indent + "<" + element.getTagName());

        // Names and values are cast to String, and they are written in the map's key order.
        Map attributes = element.getAttributes();
        if (attributes != null) {
            Iterator iterator = element.getAttributes().keySet().iterator();

            while (iterator.hasNext()) {
                String attributeName = (String) iterator.next();
                String attributeValue = (String) attributes.get(attributeName);
                w.write(" " + attributeName + "=\""
                        + getXMLFormatted(attributeValue) + "\"");
            }
        }

        XMLSupplier[] dependents = element.getDependents();
        // An element with no content becomes self-closing, e.g. <br/>.
        if ((element.getText() == null)
                && (element.getCData() == null)
                && ((dependents == null) || (dependents.length == 0))) {
            // no text, no cdata, no children
            w.write("/>");
        } else {

            w.write(">");

            boolean bEndTagNewLine = false;


            if (element.getText() != null) {
                w.write(getXMLFormatted(element.getText()));
                if (element.getText().length() > CONTENT_LENGTH_SAME_LINE) {
                    bEndTagNewLine = true;
                }
            }
            // An empty CDATA string writes nothing here but still counts as non-null at the checks
            // above and below, giving an empty pair like <a></a>.
            if (element.getCData() != null && !element.getCData().equals("")) {
                // split any "]]>" so it cannot end the CDATA section early
                w.write("<![CDATA[" + XString.replace(element.getCData(), "]]>", "]]]]><![CDATA[>") + "]]>");
                // The 12 covers the "<![CDATA[" and "]]>" markers; 89 characters of data gives 101
                // > 100, moving the end tag to its own line.
                if (element.getCData().length() + 12 > CONTENT_LENGTH_SAME_LINE) {
                    bEndTagNewLine = true;
                }
            }

            // With only children, they start on a new line and the end tag gets this element's
            // indent; short text keeps <name>abc</name> on one line.
            if (bEndTagNewLine || (element.getText() == null && element.getCData() == null)) {
                w.newLine();
                bEndTagNewLine = true;
            }


            // dependents aka. child objects
            for (int i = 0; (dependents != null) && (i < dependents.length); i++) {
                XMLSupplier dependent = dependents[i];
                // Null entries in the dependents array are skipped.
                if (dependent == null) {
                    continue;
                }
                write(w, dependent, level + 1);

            }
            w.write((bEndTagNewLine ? indent : "") + "</" + element.getTagName() + ">");
        }

        // Each element ends with a line break, so the next sibling or end tag starts on a fresh
        // line.
        w.newLine();

    }

    private static String getXMLFormatted(String value) {

        // The ampersand goes first so entities added by later replacements are not escaped twice.
        value = XString.replace(value, "&", "&amp;");
        value = XString.replace(value, "<", "&lt;");
        value = XString.replace(value, ">", "&gt;");
        value = XString.replace(value, "\"", "&quot;");
        value = XString.replace(value, "'", "&apos;");

        // Characters that CHARACTER_ENCODING cannot hold are written as character references.
        CharsetEncoder encoder = Charset.forName(CHARACTER_ENCODING).newEncoder();
        StringBuilder formatted = new StringBuilder();
        // Steps by code point so surrogate pairs stay whole; a euro sign under ISO-8859-1 becomes
        // &#8364;.
        for (int i = 0; i < value.length(); ) {
            int codePoint = value.codePointAt(i);
            String character = new String(Character.toChars(codePoint));
            formatted.append(encoder.canEncode(character) ? character : "&#" + codePoint + ";");
            i += character.length();
        }
        return formatted.toString();
    }

    /**
     * Builds a leaf node with no attributes or children; if text and data are both null it writes
     * a self-closing tag.
     */
    public static XMLSupplier getXMLSupplier(final String tagname, final String text, final String data) {

        return new XMLSupplier() {

            @Override
            public String getTagName() {
                return tagname;
            }

            @Override
            public Map getAttributes() {
                return null;
            }

            @Override
            public String getText() {
                return text;
            }

            @Override
            public String getCData() {
                return data;
            }

            @Override
            public XMLSupplier[] getDependents() {
                return null;
            }
        };

    }
}
