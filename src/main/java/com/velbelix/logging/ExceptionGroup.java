/*
 * Thread group that logs every uncaught exception of its threads and can show an error dialog from
 * a background worker. The flag-taking constructor also replaces System.out and System.err, so
 * each printed line still reaches the console and is logged as INFO or SEVERE.
 */
package com.velbelix.logging;

import com.velbelix.swing.JOptionDialog;
import com.velbelix.swing.process.SwingWorker;

import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExceptionGroup extends ThreadGroup {
	private Logger log = Logger.getLogger(ExceptionGroup.class.getName());
	private boolean showAlertDialogs;
	private PrintStream sysOut;
	private PrintStream sysErr;
	public ExceptionGroup(boolean showAlertDialogs) {
		this("ExceptionGroup");
		this.showAlertDialogs = showAlertDialogs;
		
		// The replacement streams print through these saved streams, not System.out or System.err,
		// which would call back into the replacements.
		sysOut = System.out;
		sysErr = System.err;
		System.setOut(new PrintStream(System.out) {
			public void print(Object obj) {this.println(String.valueOf(obj));};
			public void print(String s) {this.println(s);}
			public void println(String s) {
				sysOut.println(s);
				log.info(s);
			}
		});
		System.setErr(new PrintStream(System.err) {
			public void print(Object obj) {this.println(String.valueOf(obj));};
			public void print(String s) {this.println(s);}
			public void println(String s) {
				sysErr.println(s);
				log.log(Level.SEVERE, s);
			}
		});
	}

	public ExceptionGroup(String name) {
		super(name);
	}
	
	public void uncaughtException(Thread t, final Throwable e) {
		try {
			log.log(Level.SEVERE, "Uncaught exception in thread " + t.getName(), e);		
			if (showAlertDialogs) {
				SwingWorker worker = new SwingWorker() {
					public Object construct() {
						JOptionDialog.showException("Unexpected Error", e);
						return this;
					}
				};
				worker.start();
			}
		} 
		catch (Throwable t2) {
			// A failure while logging or starting the dialog is only printed, so it never escapes
			// the handler.
			t2.printStackTrace();
		}
	}
}
