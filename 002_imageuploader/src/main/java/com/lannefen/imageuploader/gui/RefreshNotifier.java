package com.lannefen.imageuploader.gui;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * Notifies components what match specified flags set.
 *
 */
public final class RefreshNotifier {
	/**
	 * Weak keys let unreferenced listeners be collected without explicit removal. Values are
	 * unused.
	 */
	private final WeakHashMap listeners = new WeakHashMap();

	public final void addListener(RefreshListener listener) {
		listeners.put(listener, null);
	}

	/**
	 * Refresh listening components.
	 *
	 * @param flags flags listeners matched against
	 */
	public final void notifyListeners(int flags) {
		// Keep notifying on concurrent modifications.
		boolean isConcurrentlyModified;
		// A change to the set during iteration restarts the whole pass, so listeners reached
		// before the change are refreshed again.
		do {
			isConcurrentlyModified = false;
			try {
				for (Iterator it = listeners.keySet().iterator(); it.hasNext();)
					((RefreshListener) it.next()).refresh(flags);
			} catch (ConcurrentModificationException cme) {
				isConcurrentlyModified = true;
			}
		} while (isConcurrentlyModified);

	}
}
