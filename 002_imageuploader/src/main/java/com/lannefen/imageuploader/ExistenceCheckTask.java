/*
 * Boxes mainPanel.exists(path) as a Boolean; unlike the other check tasks here, it extends Task
 * rather than SimpleTask.
 */
package com.lannefen.imageuploader;

final class ExistenceCheckTask extends com.lannefen.imageuploader.threading.Task {
	private ExistenceCheckAction action;
	
	ExistenceCheckTask(ExistenceCheckAction action) {
		super();
		this.action = action;
	}

	@Override
	public final Object perform() {
		boolean result = action.uploader.mainPanel.exists(action.path);
		return new Boolean(result);
	}
}
