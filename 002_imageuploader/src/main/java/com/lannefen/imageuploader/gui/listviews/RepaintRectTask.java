/*
 * Runnable that repaints one fixed rectangle of the delegate's list view when run, so a repaint
 * can be passed around as a task.
 */
package com.lannefen.imageuploader.gui.listviews;

import java.awt.Rectangle;

final class RepaintRectTask implements Runnable {

	private ViewDelegate delegate;

	private Rectangle rectangle;
	
	RepaintRectTask(ViewDelegate delegate, Rectangle rectangle) {
        this.delegate = delegate;
        this.rectangle = rectangle;
    }
	
	public final void run() {
		delegate.listView.repaint(rectangle);
	}
}
