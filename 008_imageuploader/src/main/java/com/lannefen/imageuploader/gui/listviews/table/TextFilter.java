/*
 * Accepts items whose display name contains the filter text, ignoring case; null or empty text
 * accepts every item. The text is lowercased once, in the constructor.
 */
package com.lannefen.imageuploader.gui.listviews.table;

import com.lannefen.imageuploader.ThumbnailItem;

public class TextFilter {
	private String filterText;
	
    public TextFilter(String filterText) {
    	this.filterText=filterText==null? "": filterText.toLowerCase();
    }
    
	public boolean accepts(ThumbnailItem item) {
		if(this.filterText.equals(""))
			return true;
		String name=item.getDisplayName();
		return name.toLowerCase().contains(this.filterText);
	}

	public TextFilter() {
		this.filterText="";
	}
}
