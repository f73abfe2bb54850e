/*
 * Serves as the base Swing transfer handler for list views. It exports a ListView's selected items
 * as one transferable in a private item flavor and decides when exporting is allowed.
 * exportToClipboard sets a flag, and exportAsDrag or a COPY result from getSourceActions clears
 * it; the flag tells a clipboard copy from a drag.
 */
package com.lannefen.imageuploader.gui.listviews.transfer;

import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.gui.listviews.ListView;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class ListViewTransferHandler extends TransferHandler {
    private static final long serialVersionUID = 1L;
    protected static final DataFlavor ITEM_FLAVOR;
    private boolean clipboardExport=false;
    
    static{
    	// The flavor's representation class is ThumbnailItem; it marks transfers between list
    	// views.
    	ITEM_FLAVOR=new DataFlavor(ThumbnailItem.class, "x-upload/item; class=<com.lannefen.imageuploader.Item>");
    }

    @Override
    public int getSourceActions(JComponent source) {
        if (source instanceof ListView){
            if(source.isEnabled()){
            	ListView lv=(ListView)source;
            	// COPY is offered only while enableDragAndDrop is on, and only during a pending
            	// clipboard export or an active drag from the list.
            	if(lv.getSettings().enableDragAndDrop.getValue()&&(this.clipboardExport||lv.isDragging())){
            	    this.clipboardExport=false;            	    
            		return COPY;
            	}
            } else 
                return NONE;
        }
        return NONE;
    }
    
    @Override
    public void exportAsDrag(JComponent comp, InputEvent e, int action){
    	this.clipboardExport=false;
    	super.exportAsDrag(comp, e, action);
    }
    
    @Override
    public void exportToClipboard(JComponent comp, Clipboard clip, int action){
    	this.clipboardExport=true;
    	super.exportToClipboard(comp, clip, action);    	
    }
    
    @Override
    public Transferable createTransferable(JComponent c) {
        // Components other than list views export nothing.
        if (!(c instanceof ListView)) return null;
        
		final JComponent source=c;
		List items=((ListView)c).getSelectedItems();
		return new ItemTransferable(this, source, items);
    }

   
}
