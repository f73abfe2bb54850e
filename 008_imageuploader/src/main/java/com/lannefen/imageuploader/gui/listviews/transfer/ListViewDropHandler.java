/*
 * Accepts drops onto list views: items dragged from a list view, a list of files, or a text list
 * of file URIs. Files are resolved to existing items in the target queue or its parent list, or
 * created as new items. The items then go to the target list view, which takes a drop from itself
 * as a reorder through handleDragOver and any other drop through handleDrop. Exporting is limited
 * to MOVE.
 */
package com.lannefen.imageuploader.gui.listviews.transfer;

import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.filepane.FileList;
import com.lannefen.imageuploader.gui.filepane.FileListScrollPane;
import com.lannefen.imageuploader.gui.filepane.UploadListView;
import com.lannefen.imageuploader.gui.filepane.UploadQueue;
import com.lannefen.imageuploader.gui.listviews.ListView;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public final class ListViewDropHandler extends ListViewTransferHandler {
    private static final long serialVersionUID = 1L;
    
    private final UploaderConfig context;

    public ListViewDropHandler(UploaderConfig context) {
        this.context = context;
    }
    
    @Override
    public final int getSourceActions(JComponent source) {
        // Offers only MOVE, and only when the base handler offers any action.
        if (super.getSourceActions(source) == NONE) return NONE;
        return MOVE;
    }

    @Override
    public final boolean canImport(JComponent c, DataFlavor[] flavors) {
        // Drops are refused while the panel holder is busy, while enableDragAndDrop is off, or when no
        // supported flavor is present.
        if (context.panelHolder.isGlassPaneVisible() || !context.enableDragAndDrop.getValue()) return false;
        final DataFlavor flavor = findPreferredFlavor(flavors);
        if (flavor == null) return false;
        return true;
    }
    
    /**
     * The item flavor wins outright. A file list beats a string, and a string is taken only when
     * nothing was found before it. Example: [string, file list] gives the file list; [file list,
     * item] gives the item.
     */
    private static DataFlavor findPreferredFlavor(DataFlavor[] flavors) {
        DataFlavor ret = null;
        for (DataFlavor flavor : flavors) {
            if (flavor.equals(ITEM_FLAVOR)) {
                ret = flavor;
                break;
            }
            if (flavor.equals(DataFlavor.javaFileListFlavor)) {
                ret = flavor;
                continue;
            }
            if (flavor.equals(DataFlavor.stringFlavor) && (ret == null)) {
                ret = flavor;
                continue;
            }
        }
        return ret;
    }

    @Override
    public final boolean importData(JComponent comp, Transferable t) {
        final DataFlavor flavor = findPreferredFlavor(t.getTransferDataFlavors());
        if (flavor == null) return false;
        final JComponent sourceComp;
        java.util.List items;
        if (flavor.equals(ITEM_FLAVOR)) {
            try {
                ItemTransferData v = (ItemTransferData) t.getTransferData(ITEM_FLAVOR);
                sourceComp = v.source;
                items = v.items;
            } catch (Exception e) {
                return false;
            }
        } else {
            sourceComp = null;
            java.util.List files;
            try {
                if (flavor.equals(DataFlavor.javaFileListFlavor))
                    files = (List) t.getTransferData(DataFlavor.javaFileListFlavor);
                else {
                    // The text is split into CRLF-separated lines, and lines starting with # are
                    // skipped. Every other line must be a URI naming a file; otherwise the
                    // exception ends the whole drop with false.
                    String str = (String) t.getTransferData(DataFlavor.stringFlavor);
                    List<File> files2 = new ArrayList<File>();
                    for (final String s : str.split("\r\n"))
                        if (!s.startsWith("#")) files2.add(new File(new URI(s)));
                    files = files2;
                    System.out.println(files);
                }
            } catch (final Exception e) {
                return false;
            }

            items = new ArrayList();
            // The drop target may be the scroll pane or a list view inside it; in both cases the
            // queue comes from the owning UploadListView.
            final UploadListView lv = (UploadListView) (comp instanceof FileListScrollPane ? comp : ((ListView) comp).getDelegate().getOwnerPane());
            final UploadQueue fm = lv.getQueue();
            FileList notLoadedFiles = fm.getParentModel();
            // Each file is looked up first in the target queue, then in its parent list, and only
            // then created. A file that yields no item is skipped.
            for (java.lang.Object obj:files) {
                File f = (File) obj;
                ThumbnailItem ti = fm.findByFile(f);
                if (ti == null && notLoadedFiles != null)
                    ti = notLoadedFiles.findByFile(f);
                if (ti == null) ti = fm.createItem(f);
                if (ti != null) items.add(ti);
            }
        }

        // A drop with nothing to add is refused.
        if (items.size() == 0) return false;        
        
        final ListView sender = (comp instanceof FileListScrollPane ? ((FileListScrollPane)comp).getListView() :(ListView)comp);
        // The pointer position over the list component counts its children too; Swing returns null
        // when the pointer is outside.
        final Point location = sender.getComponent().getMousePosition(true);
        if(sender==sourceComp) // items come from this same list
        	sender.handleDragOver(location, items);
        else
            sender.handleDrop(location, items);

        return true;
    }
}
