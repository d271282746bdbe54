/*
 * Turns each log record into one line of timestamp, level and message, optionally followed by the
 * source class and method, then the printed stack trace of any attached throwable.
 */
package com.velbelix.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class DefaultFormatter extends Formatter {
	private SimpleDateFormat sdf;
	private boolean showLocation;
	
	public DefaultFormatter() {
		super();
		this.sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss SSS");
		this.showLocation = true;
	}
	
	public String format(LogRecord record) {
		StringWriter sw = null;
		if (record.getThrown() != null) {
			sw = new StringWriter();
			record.getThrown().printStackTrace(new PrintWriter(sw));	
		}
		String s; 
		// SimpleDateFormat is not thread-safe, so the one shared instance is locked while the line
		// is built.
		synchronized (sdf) {
			s = sdf.format(new Date()) +
			" : " +
			record.getLevel().toString() +
			" : " +
			record.getMessage() +
			(showLocation ? ("       (" + record.getSourceClassName() + "." + record.getSourceMethodName()) + ")" : "") +
			"\n" +
			(sw == null ? "" : sw.toString() + "\n");
		}
		return s;
	}
}
