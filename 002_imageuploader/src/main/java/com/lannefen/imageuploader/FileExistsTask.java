/*
 * Calls the static UploaderPanel.fileExists on the action's path, so no panel instance is needed,
 * and boxes the answer.
 */
package com.lannefen.imageuploader;

final class FileExistsTask extends com.lannefen.imageuploader.threading.SimpleTask {
	private FileExistsAction action;
	
	FileExistsTask(FileExistsAction action) {
		super();
		this.action = action;
	}

	@Override
	public final Object perform() {
		boolean result = UploaderPanel.fileExists(action.path);
		return new Boolean(result);
	}
}
