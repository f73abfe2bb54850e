/*
 * Task body for RefreshAction that calls mainPanel.refresh and returns null.
 */
package com.lannefen.imageuploader;

final class RefreshTask extends com.lannefen.imageuploader.threading.Task {
	private RefreshAction action;
	
	RefreshTask(RefreshAction action) {
		super();
		this.action = action;
	}

	@Override
	public final Object perform() {
		action.uploader.mainPanel.refresh();
		return null;
	}
}
