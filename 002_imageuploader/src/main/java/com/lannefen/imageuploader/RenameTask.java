/*
 * Passes the action's name to mainPanel.rename and returns null.
 */
package com.lannefen.imageuploader;

final class RenameTask extends com.lannefen.imageuploader.threading.SimpleTask {
	private RenameAction action;
	
	RenameTask(RenameAction action) {
		super();
		this.action = action;
	}

	@Override
	public final Object perform() {
		action.uploader.mainPanel.rename(action.name);
		return null;
	}
}
