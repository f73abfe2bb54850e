/*
 * Flushes the main panel when one exists; a null mainPanel makes perform do nothing but return
 * null.
 */
package com.lannefen.imageuploader;

final class FlushTask extends com.lannefen.imageuploader.threading.SimpleTask {
	private FlushAction action;
	
	FlushTask(FlushAction action) {
		super();
		this.action = action;
	}

	@Override
	public final Object perform() {
		if(action.uploader.mainPanel != null) {
			action.uploader.mainPanel.flush();
		}
			
		return null;
	}
}
