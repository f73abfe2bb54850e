/*
 * Narrows TextFilter by rejecting invalid items first, even when the filter text is empty, then
 * applying the text match.
 */
package com.lannefen.imageuploader.gui.listviews.table;

import com.lannefen.imageuploader.ThumbnailItem;

public final class ValidItemTextFilter extends TextFilter {
	public ValidItemTextFilter(String filterText) {
	    super(filterText);
	}
	
	@Override
	public final boolean accepts(ThumbnailItem item) {
		if(!item.isValid())
			return false;
		return super.accepts(item);
	}
	
	
}
