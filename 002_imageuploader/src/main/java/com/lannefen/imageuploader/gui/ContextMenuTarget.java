package com.lannefen.imageuploader.gui;

/**
 * ContextMenuTarget interface should be implemented by classes which listen for
 * {@link DialogHelper}.
 */
public interface ContextMenuTarget {
	/**
	 * Refresh visual components what match specified flags set.
	 *
	 * @param flags flags refreshed visual components matched against
	 */
	void refreshLabels(int flags);
}
