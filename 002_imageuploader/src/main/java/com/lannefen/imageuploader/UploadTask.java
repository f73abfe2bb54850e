package com.lannefen.imageuploader;

final class UploadTask extends com.lannefen.imageuploader.tasks.ScriptRequest {
	private UploadAction action;
	
	UploadTask(UploadAction action) {
		super();
		this.action = action;
	}

	@Override
	public final Object compute() {
		// Returns null, so callers get no result from starting the upload.
		action.uploader.mainPanel.startUpload();
		return null;
	}
}
