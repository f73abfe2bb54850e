/*
 * Reads mainPanel.containsItems and boxes the result as a Boolean for ContainsCheckAction to
 * return.
 */
package com.lannefen.imageuploader;

final class ContainsCheckTask extends com.lannefen.imageuploader.threading.SimpleTask {
	private ContainsCheckAction action;
	
	ContainsCheckTask(ContainsCheckAction action) {
		super();
		this.action = action;
	}

	@Override
	public final Object perform() {
		boolean result = action.uploader.mainPanel.containsItems();
		return new Boolean(result);
	}
}
