package com.lannefen.imageuploader;

final class SaveUploadListTask extends com.lannefen.imageuploader.tasks.BackgroundRequest {
	private SaveUploadListAction action;
	
	SaveUploadListTask(SaveUploadListAction action) {
		super();
		this.action = action;
	}

	@Override
	public final Object compute() {
		// The key is passed unchanged, with no null or empty check here.
		action.uploader.mainPanel.saveUploadList(action.key);
		return null;
	}
}
