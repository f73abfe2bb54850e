/*
 * Keeps the list view in step with its model: each content change, insertion or removal recomputes
 * the fixed cell width, then restores the selection that the delegate saved before a sort or
 * filter.
 */
package com.lannefen.imageuploader.gui.listviews;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class ModelChangeListener implements ListDataListener {
	private ListViewComponent view;

	ModelChangeListener(ListViewComponent view) {
		this.view = view;
	}

	public final void contentsChanged(ListDataEvent event) {
		this.view.updateCellWidth();

		this.view.delegate.restoreSelection();
	}

	public final void intervalAdded(ListDataEvent event) {
		this.view.updateCellWidth();

		this.view.delegate.restoreSelection();
	}

	public final void intervalRemoved(ListDataEvent event) {
		this.view.updateCellWidth();

		this.view.delegate.restoreSelection();
	}
}
