package com.lannefen.imageuploader;

final class LoadUploadListTask extends com.lannefen.imageuploader.tasks.BackgroundRequest {
	private LoadUploadListAction action;
	
	LoadUploadListTask(LoadUploadListAction action) {
		super();
		this.action = action;
	}

	@Override
	public final Object compute() {
		// The key is passed unchanged, with no null or empty check here.
		action.uploader.mainPanel.loadUploadList(action.key);
		return null;
	}
}
