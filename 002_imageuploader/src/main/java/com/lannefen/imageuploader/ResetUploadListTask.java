package com.lannefen.imageuploader;

final class ResetUploadListTask extends com.lannefen.imageuploader.tasks.BackgroundRequest {
	private ResetUploadListAction action;
	
	ResetUploadListTask(ResetUploadListAction action) {
		super();
		this.action = action;
	}

	@Override
	public final Object compute() {
		// The key is passed unchanged, with no null or empty check here.
		action.uploader.mainPanel.resetUploadList(action.key);
		return null;
	}
}
