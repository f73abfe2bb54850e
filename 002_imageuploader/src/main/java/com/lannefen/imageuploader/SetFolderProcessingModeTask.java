/*
 * A script request whose compute step makes the uploader's main panel reload everything, then
 * returns null as its result.
 */
package com.lannefen.imageuploader;

final class SetFolderProcessingModeTask extends com.lannefen.imageuploader.tasks.ScriptRequest {
	private SetFolderProcessingModeAction action;
	
	SetFolderProcessingModeTask(SetFolderProcessingModeAction action) {
		super();
		this.action = action;
	}

	@Override
	public final Object compute() {
		action.uploader.mainPanel.reloadAll();
		return null;
	}
}
