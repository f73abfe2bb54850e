/*
 * Saves the watermark's source file under the name IUWatermark_ plus the index, in Normal mode,
 * then commits the file controller; index 3 gives IUWatermark_3.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.util.SaveMode;

final class WatermarkSaveTask extends com.lannefen.imageuploader.threading.Task {
	private WatermarkSaveAction action;
	
	WatermarkSaveTask(WatermarkSaveAction action) {
		super();
		this.action = action;
	}

	@Override
	public final Object perform() {
		action.uploader.mainPanel.context.fileController.saveFile((
			action.watermark.getSource()).getFile(),
			action.watermark,
			"IUWatermark_" + action.index,
			SaveMode.Normal	
		);
		
		action.uploader.mainPanel.context.fileController.commit();
		return null;
	}
}
