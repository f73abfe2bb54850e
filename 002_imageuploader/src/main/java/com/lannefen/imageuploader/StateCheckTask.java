/*
 * Calls mainPanel.checkState and boxes the answer as a Boolean for StateCheckAction.
 */
package com.lannefen.imageuploader;

final class StateCheckTask extends com.lannefen.imageuploader.threading.SimpleTask {
	private StateCheckAction action;
	
	StateCheckTask(StateCheckAction action) {
		super();
		this.action = action;
	}

	@Override
	public final Object perform() {
		boolean result = action.uploader.mainPanel.checkState();
		return new Boolean(result);
	}
}
