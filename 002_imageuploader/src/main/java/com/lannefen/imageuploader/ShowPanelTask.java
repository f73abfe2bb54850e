/*
 * Task body for ShowPanelAction: calls mainPanel.showPanel and returns null.
 */
package com.lannefen.imageuploader;

final class ShowPanelTask extends com.lannefen.imageuploader.threading.Task {
	private ShowPanelAction action;
	
	ShowPanelTask(ShowPanelAction action) {
		super();
		this.action = action;
	}

	@Override
	public final Object perform() {
		action.uploader.mainPanel.showPanel();
		return null;
	}
}
