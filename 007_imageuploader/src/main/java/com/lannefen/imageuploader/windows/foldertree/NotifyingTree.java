/*
 * A JTree that keeps its own list of veto listeners and asks them whether a new FilePath selection
 * may go ahead. Each ThumbnailPane in the list is wrapped in beginUpdate and endUpdate around the
 * vote.
 */
package com.lannefen.imageuploader.windows.foldertree;

import com.lannefen.imageuploader.interfaces.ItemFilterListener;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.FilePath;
import com.lannefen.imageuploader.windows.ThumbnailPane;

import javax.swing.JTree;
import javax.swing.event.EventListenerList;

public class NotifyingTree extends JTree {
    
    protected EventListenerList listeners = new EventListenerList();
    
    
    public NotifyingTree() {
        super();
        // A row height of 0 lets the renderer size each row; FolderTree.setSettings later sets a
        // fixed height.
        this.setRowHeight(0);
    }
    
    public final boolean notifyBeforeChange(FilePath selection) {
        Object[] list = null;
        int i = 0, count = (list = listeners.getListenerList()) == null ? 0 : list.length;
        for (i = 0; i < count; i++) {
            // The raw list alternates class keys and listeners; the keys never pass these instance
            // checks, and the tree itself is skipped.
            if ((list[i] != null) && (list[i] != this) && ThumbnailPane.class.isInstance(list[i])) {
                ((ThumbnailPane)list[i]).beginUpdate();
            } 
        }
        
        boolean result = true;
        for (i = 0; i < count; i++) {
            if ((list[i] != null) && (list[i] != this) && ItemFilterListener.class.isInstance(list[i])) {
                try {
                    // Every listener is asked, even after a refusal; a listener that throws is
                    // reported and counts as accepting.
                    if (!((ItemFilterListener)list[i]).accept(selection)) {
                        result = false;
                    }
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        }
        
        for (i = 0; i < count; i++) {
            if ((list[i] != null) && (list[i] != this) && ThumbnailPane.class.isInstance(list[i])) {
                ((ThumbnailPane)list[i]).endUpdate();
            }
        }
        return result;
    }
    
    public final void addVetoListener(ItemFilterListener listener) {
        this.listeners.add(ItemFilterListener.class, listener);
    }

}
