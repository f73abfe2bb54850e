package com.lannefen.imageuploader.gui;

/**
 * RefreshListener interface should be implemented by classes which listen for
 * {@link RefreshNotifier}.
 */
public interface RefreshListener {
	/**
	 * Refresh visual components what match specified flags set.
	 *
	 * @param flags flags refreshed visual components matched against
	 */
	void refresh(int flags);
}
