package com.velbelix.swing.tree;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Tree model whose change notifications may come from any thread: they reach the listeners on
 * the event thread, one at a time.
 */
public class SynchronizedTreeModel extends DefaultTreeModel {

	public SynchronizedTreeModel(TreeNode root) {
		super(root);
	}

	/**
	 * Runs the notification on the event thread and waits for it; the one event thread keeps them
	 * in turn, so no lock is held while waiting for it.
	 */
	private void onEventThread(Runnable notification) {
		// On the event thread the notification runs at once, since invokeAndWait would throw
		// there.
		if (SwingUtilities.isEventDispatchThread()) {
			notification.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(notification);
		} catch (InterruptedException e) {
			// The interrupt flag is restored and the call returns; the queued notification may
			// still run later.
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			// An exception thrown by a listener reaches the calling thread, wrapped unchecked.
			throw new IllegalStateException(e.getCause());
		}
	}

	public void nodeChanged(final TreeNode node) {
		onEventThread(new Runnable() {
			public void run() {
				// Qualified with the outer class, because plain super inside the Runnable would
				// mean Object.
				SynchronizedTreeModel.super.nodeChanged(node);
			}
		});
	}

	public void nodesWereInserted(final TreeNode node, final int[] childIndices) {
		onEventThread(new Runnable() {
			public void run() {
				SynchronizedTreeModel.super.nodesWereInserted(node, childIndices);
			}
		});
	}

	public void nodesWereRemoved(final TreeNode node, final int[] childIndices, final Object[] removedChildren) {
		onEventThread(new Runnable() {
			public void run() {
				SynchronizedTreeModel.super.nodesWereRemoved(node, childIndices, removedChildren);
			}
		});
	}

	public void nodeStructureChanged(final TreeNode node) {
		onEventThread(new Runnable() {
			public void run() {
				SynchronizedTreeModel.super.nodeStructureChanged(node);
			}
		});
	}
}
