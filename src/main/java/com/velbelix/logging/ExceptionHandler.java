/*
 * Runs a StartingPoint's go method on a new thread named "Init thread" inside an ExceptionGroup,
 * so its uncaught exceptions, and those of threads it creates in that group, are logged.
 */
package com.velbelix.logging;

public class ExceptionHandler {
    private boolean showAlertDialogs;

	public ExceptionHandler(boolean showAlertDialogs) {
	    this.showAlertDialogs = showAlertDialogs;
	}
	
    class ParentThread extends Thread {
    	StartingPoint sp;
    	public ParentThread(StartingPoint sp) {
    		super(new ExceptionGroup(showAlertDialogs), "Init thread");
    		this.sp = sp;
    	}
    	public void run() {
	    	sp.go();
    	}
    }
    
	public static interface StartingPoint {
		void go();
	}
	
	public void register(StartingPoint sp) {
        new ParentThread(sp).start();
    }
}
