/*
 * Checks that SwingWorker.start, called on the event thread, returns while construct is still
 * running, and that construct runs on a thread other than the event thread.
 */
package com.velbelix.swing.process;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.velbelix.Gui;

public class SwingWorkerTest {

	@Test
	public void startReturnsAtOnceAndConstructRunsOffTheEventThread() throws Exception {
		final CountDownLatch release = new CountDownLatch(1), done = new CountDownLatch(1);
		// An array so the anonymous worker can write the flag. It starts true, so the final check
		// passes only if construct recorded that it ran off the event thread.
		final boolean[] onEdt = { true };
		Gui.edt(new Runnable() {
			public void run() {
				new SwingWorker() {
					public Object construct() {
						onEdt[0] = SwingUtilities.isEventDispatchThread();
						try {
							// Holds construct until the test has seen that start already returned.
							release.await();
						} catch (InterruptedException e) {
						}
						done.countDown();
						return null;
					}
				}.start();
			}
		});
		// start() returned while construct() still waits
		assertFalse(done.await(100, TimeUnit.MILLISECONDS));
		// Releasing construct lets it count down done, which the five-second wait then sees.
		release.countDown();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertFalse(onEdt[0]);
	}
}
