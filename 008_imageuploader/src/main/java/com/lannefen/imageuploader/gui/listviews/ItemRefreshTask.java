/*
 * Repaints the view row of one item by finding its index in the unsorted inner model, mapping that
 * index through the sorted model to a view row, and asking the view's delegate to repaint that
 * row.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.gui.listviews.table.SortedItemModel;

final class ItemRefreshTask implements Runnable {
	private ThumbnailItem item;
    private ListViewComponent view;

    ItemRefreshTask(ListViewComponent view, ThumbnailItem item) {
        this.view = view;
        this.item = item;
    }

    public final void run() {
        this.view.delegate.repaintRow(((SortedItemModel)this.view.getModel()).toViewRow(((SortedItemModel)this.view.getModel()).getInnerModel().indexOfItem(this.item)));
    }
}
