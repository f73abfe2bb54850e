package com.lannefen.imageuploader.gui;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * Notifies components what match specified flags set.
 *
 */
public final class DialogHelper {
	/**
	 * Weak keys let unreferenced listeners be collected without explicit removal. Values are
	 * unused.
	 */
	private final WeakHashMap listeners = new WeakHashMap();

	public final void register(ContextMenuTarget listener) {
		listeners.put(listener, null);
	}

	public final void release() {
		listeners.clear();
	}

	/**
	 * Refresh listening components.
	 *
	 * @param flags flags listeners matched against
	 */
	public final void invalidate(int flags) {
		// Keep notifying on concurrent modifications.
		boolean isConcurrentlyModified;
		// A change to the set during iteration restarts the whole pass, so listeners reached
		// before the change are refreshed again.
		do {
			isConcurrentlyModified = false;
			try {
				for (Iterator it = listeners.keySet().iterator(); it.hasNext();)
					((ContextMenuTarget) it.next()).refreshLabels(flags);
			} catch (ConcurrentModificationException cme) {
				isConcurrentlyModified = true;
			}
		} while (isConcurrentlyModified);

	}
}
