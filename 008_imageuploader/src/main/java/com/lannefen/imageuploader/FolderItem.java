package com.lannefen.imageuploader;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.filepane.UploadQueue;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.FileListing;
import com.lannefen.imageuploader.util.FolderPath;
import com.lannefen.imageuploader.util.FolderProcessingMode;
import com.lannefen.imageuploader.util.ListingMode;
import com.lannefen.imageuploader.util.ValueHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a folder in the file tree.
 *
 * The image entries of a folder are collected recursively on demand.
 * */
public final class FolderItem extends ThumbnailItem {
    public FolderItem(File file, UploaderConfig context) {
        super(file, context);
    }

    @Override
    public final FolderItem getInfo() {
        return this;
    }

    @Override
    public final Long getFileSize() {
        return 0L;
    }

    @Override
    public final String getTypeName() {
        return "";
    }

    /**
     *     The item can be in very limited number of states - it can be selected
     *     or not. "Selected" meant as "queued".
     */
    @Override
    public final ItemState getState() {
        if (context.canBeSelected(file))
            state = ItemState.Queued;
        else
            state = ItemState.Default;

        return state;
    }

    /**
         Sets item state.
    * @param value possible values are Default and Queued.
    */
    @Override
    public final void setState(ItemState value) {
        if (value != ItemState.Default && value !=
            ItemState.Queued)
            throw new IllegalArgumentException("Illegal folder state");

        if ((value == ItemState.Default && state ==
                ItemState.Queued) || (value == ItemState.Queued && state ==
                    ItemState.Default)) {
            this.notifyListeners();
        }
    }

    /**
     *     Folders always pass validation.
     */
    @Override
    public final boolean validateWith(ValueHolder holder) {
        return true;
    }

    @Override
    public final boolean canDownload() {
        return false;
    }

    @Override
    public final boolean canEdit() {
        return context.folderProcessingMode.getValue() == FolderProcessingMode.Upload &&
            !context.isFileLocked(file);
    }

    /**
         Applies the action to every image entry of the folder tree.
    * Returns false if the batch is cancelled, the folder is locked,
    * no entries were found or any entry fails.
    */
    @Override
    public final boolean applyAction(UploadBatch message) {
        if (message.getStatus() == ProcessResult.CancelCompletely)
            return false;

        if (context.isFileLocked(file))
            return false;

        List children = collectChildren(message, "");

        if (children.size() == 0)
            return false;

        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            ImageEntry item = (ImageEntry)iterator.next();

            if (!item.applyAction(message))
                return false;
        }

        return true;
    }

    /**
         Collects all image items in the folder tree recursively and prefixes
         their encoded paths with the specified path. Entries not yet in the
         upload queue are created where needed.
    * The folder is then registered in the folder tree with its image count
    * and subfolders.
    */
    private List collectChildren(UploadBatch message, String path) {
        UploadQueue collection = message.getProgress();

        File[] entries = FileListing.listFiles(this.getFile(),
                                                                        ListingMode.FoldersAndFiles, true);
        ArrayList result = new ArrayList();
        path = path + this.getDisplayName() +
            "1s13b---k999";
        int imageCount = 0;
        ArrayList subnodes = new ArrayList();

        for (int i = 0; i < entries.length; i++) {
            File file = entries[i];
            if (ExceptionLogger.isDirectory(file)) {
                subnodes.add(file.getAbsolutePath());

                if (context.isFileLocked(file))
                    continue;

                result.addAll(new FolderItem(file,
                                                                context).collectChildren(message, path));
            } else {
                if (message.getStatus() ==
                        ProcessResult.CancelCompletely) {
                    result.clear();
                    return result;
                }

                ImageEntry entry =
                    (ImageEntry)collection.findByFile(file);

                if (entry == null) {
                    entry = new ImageEntry(file, context);

                    if (entry.isValid()) {
                        entry.setEncodedPath(path + entry.getEncodedPath());
                        result.add(entry);
                        imageCount++;
                    } else {
                        entry.applyAction(message);
                    }
                } else {
                    entry.setEncodedPath(path + entry.getEncodedPath());
                    result.add(entry);
                    imageCount++;
                }
            }
        }

        context.getUploadRegistry().addSyntheticNode(file.getAbsolutePath(),
                                                     imageCount, subnodes);

        return result;
    }

    /**
         Requests the folder contents to be loaded.
    */
    @Override
    public final void load() {
        context.panelHolder.getHostComponent().navigateTo(new FolderPath(getFile()));
    }
}
