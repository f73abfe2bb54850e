/*
 * Privileged action holding a watermark and its index; run starts a WatermarkSaveTask, which saves
 * the watermark's source file through the file controller, and returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class WatermarkSaveAction implements PrivilegedAction {
	final ImageUploader uploader;
	final com.lannefen.imageuploader.settings.Watermark watermark;
	final int index;
	
	WatermarkSaveAction(ImageUploader uploader, com.lannefen.imageuploader.settings.Watermark watermark, int index) {
		this.uploader = uploader;
		this.watermark = watermark;
		this.index = index;
	}

	public final Object run() {
		(new WatermarkSaveTask(this)).start();
		return null;
	}
}
