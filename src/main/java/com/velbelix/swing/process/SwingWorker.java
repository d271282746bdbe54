package com.velbelix.swing.process;

/**
 * Runs construct() once on a new thread of the caller's thread group, so a caller (often on the
 * event thread) carries on while the work, or a modal dialog it shows, blocks the worker.
 */
public abstract class SwingWorker {

	/**
	 * The work; runs on the worker thread, not on the event thread.
	 */
	public abstract Object construct();

	/**
	 * Starts the worker thread and returns at once.
	 */
	public void start() {
		new Thread(new Runnable() {
			public void run() {
				// The value construct() returns is dropped, and an exception it throws ends only
				// the worker thread.
				construct();
			}
		}, "SwingWorker").start();
	}
}
