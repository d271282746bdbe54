package com.velbelix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helper: finds shown windows and their components and drives them on the event thread, so
 * that modal dialogs can be answered while a test thread waits in them.
 */
public final class Gui {

	private Gui() {
	}

	/**
	 * Waits up to 10 s for a showing window with the given title, then a moment more: a modal
	 * dialog closed at the very moment it shows may leave its modal loop running.
	 */
	public static Window window(String title) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				// Only dialogs and frames have titles here; other windows never match.
				String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
				if (w.isShowing() && title.equals(t)) {
					sleep(150);
					return w;
				}
			}
			sleep(50);
		}
		throw new AssertionError("no window " + title);
	}

	/** Waits until no window with the given title is showing. */
	public static void gone(String title) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			boolean showing = false;
			for (Window w : Window.getWindows())
				showing |= w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle());
			if (!showing)
				return;
			sleep(50);
		}
		throw new AssertionError("still showing " + title);
	}

	public static <T extends Component> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			// Each child comes before its descendants, in the containers' own order, which callers
			// rely on when they take get(0) or get(1).
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	public static <T extends Component> T find(Container c, Class<T> type) {
		List<T> found = all(c, type);
		if (found.isEmpty())
			throw new AssertionError("no " + type.getSimpleName());
		return found.get(0);
	}

	public static AbstractButton button(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText()) && b.isShowing())
				return b;
		throw new AssertionError("no button " + text);
	}

	/** Clicks the button with the given text in the window with the given title. */
	public static void click(String title, String text) {
		final AbstractButton b = button(window(title), text);
		// click() waits for doClick, so a button that opens a modal dialog would block the test
		// here; clickLater is for those.
		edt(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** Clicks without waiting, for a button that opens a modal dialog. */
	public static void clickLater(String title, String text) {
		final AbstractButton b = button(window(title), text);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	public static void edt(final Runnable r) {
		call(new Callable<Object>() {
			public Object call() {
				r.run();
				return null;
			}
		});
	}

	public static <T> T call(final Callable<T> c) {
		// On the event thread c runs directly, since invokeAndWait would throw there.
		if (SwingUtilities.isEventDispatchThread())
			try {
				return c.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> error = new AtomicReference<Exception>();
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						result.set(c.call());
					} catch (Exception e) {
						error.set(e);
					}
				}
			});
		} catch (Exception e) {
			// An interrupt or an exception escaping the runnable is wrapped; c's own exception is
			// kept in error and rethrown below.
			throw new RuntimeException(e);
		}
		if (error.get() != null)
			throw new RuntimeException(error.get());
		return result.get();
	}

	/** Runs c on a new thread, e.g. a call that blocks in a modal dialog; get() waits for it. */
	public static <T> Async<T> async(final Callable<T> c) {
		final Async<T> a = new Async<T>();
		a.thread = new Thread(new Runnable() {
			public void run() {
				try {
					// Throwable, so an AssertionError inside c reaches get() instead of only
					// ending the thread.
					a.result = c.call();
				} catch (Throwable t) {
					a.error = t;
				}
			}
		});
		a.thread.start();
		return a;
	}

	public static class Async<T> {
		Thread thread;
		volatile T result;
		volatile Throwable error;

		public T get() throws Exception {
			// 15 s, longer than the 10 s that window() and await() wait.
			thread.join(15000);
			if (thread.isAlive())
				throw new AssertionError("call did not return");
			if (error != null)
				throw new RuntimeException(error);
			return result;
		}
	}

	/** Waits up to 10 s until the condition, checked on the event thread, holds. */
	public static void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked on the event thread, so it sees Swing state changed there.
		while (!call(condition)) {
			if (System.currentTimeMillis() > end)
			{
				StringBuilder sb = new StringBuilder();
				for (Window w : Window.getWindows()) if (w.isShowing()) sb.append(w instanceof Dialog ? ((Dialog) w).getTitle() : w.toString()).append(';');
				// The message lists the showing windows, e.g. an unexpected error dialog.
				throw new AssertionError("condition not met " + sb);
			}
			sleep(50);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Disposes every showing window on the event thread, so a dialog left open does not reach the
	 * next test.
	 */
	public static void disposeAll() {
		for (final Window w : Window.getWindows())
			if (w.isShowing())
				edt(new Runnable() {
					public void run() {
						w.dispose();
					}
				});
	}
}
