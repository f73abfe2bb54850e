/*
 * Task body for ApplyNameAction: passes the action's name to mainPanel.applyName and returns null.
 */
package com.lannefen.imageuploader;

final class ApplyNameTask extends com.lannefen.imageuploader.threading.SimpleTask {
	private ApplyNameAction action;
	
	ApplyNameTask(ApplyNameAction action) {
		super();
		this.action = action;
	}

	@Override
	public final Object perform() {
		action.uploader.mainPanel.applyName(action.name);
		return null;
	}
}
