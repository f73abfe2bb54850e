/*
 * Passes the action's name to mainPanel.removeName and returns null.
 */
package com.lannefen.imageuploader;

final class RemoveNameTask extends com.lannefen.imageuploader.threading.SimpleTask {
	private RemoveNameAction action;
	
	RemoveNameTask(RemoveNameAction action) {
		super();
		this.action = action;
	}

	@Override
	public final Object perform() {
		action.uploader.mainPanel.removeName(action.name);
		return null;
	}
}
