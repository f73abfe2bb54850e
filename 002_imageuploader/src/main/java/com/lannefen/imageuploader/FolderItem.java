/*
 * Represents a folder in the item list: it reports zero size and an empty secondary name, is not
 * selectable, and takes its state from whether the configuration treats the folder as editable.
 * Uploading walks the folder tree through collectItems, which prefixes each file's stored path
 * with the folder names. The gathered files are then added to the batch one by one. Each walked
 * folder is registered with the folder provider, along with its file count and subfolder paths.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.gui.items.ItemRegistry;
import com.lannefen.imageuploader.settings.UploaderConfig;
import com.lannefen.imageuploader.util.Closer;
import com.lannefen.imageuploader.util.DuplicateAction;
import com.lannefen.imageuploader.util.FileListMode;
import com.lannefen.imageuploader.util.FileLister;
import com.lannefen.imageuploader.util.FolderOpenedEvent;
import com.lannefen.imageuploader.util.ItemFilter;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FolderItem extends ImageItem {
    public FolderItem(File file, UploaderConfig config) {
        super(file, config);
    }

    @Override
    public final FolderItem asFolder() {
        return this;
    }

    @Override
    public final Long getSizeValue() {
        return Long.valueOf(0L);
    }

    @Override
    public final String getDisplayName2() {
        return "";
    }

    @Override
    public final ItemState getState() {
        // State is recomputed and stored on each call, so setState's change check compares against
        // the value most recently computed here.
        if(this.settings.isFileEditable(this.file)) {
            this.state = ItemState.Queued;
        } else {
            this.state = ItemState.Default;
        }

        return this.state;
    }

    @Override
    public final void setState(ItemState newState) {
        // Only Default and Queued are legal for folders; listeners hear about it when the
        // requested value differs from the stored one.
        if(newState != ItemState.Default && newState != ItemState.Queued) {
            throw new IllegalArgumentException("Illegal folder state");
        } else {
            if(newState == ItemState.Default && this.state == ItemState.Queued || newState == ItemState.Queued && this.state == ItemState.Default) {
                this.notifyListeners();
            }

        }
    }

    @Override
    public final boolean accepts(ItemFilter filter) {
        return true;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final boolean isUploadable() {
        // True only when the duplicate action is Upload and the folder is not yet recorded as
        // uploaded; with any other duplicate action the result is false.
        return this.settings.duplicateAction.getValue() != DuplicateAction.Upload || this.settings.isFileUploaded(this.file)?false:true;
    }

    @Override
    public final boolean uploadAll(UploadBatch batch) {
        if(batch.getStatus() == AddFileResult.CancelCompletely) {
            return false;
        } else if(this.settings.isFileUploaded(this.file)) {
            return false;
        } else {
            List items;
            // An empty collection, including the cancelled case where collectItems returns a
            // cleared list, returns false without adding anything.
            if((items = this.collectItems(batch, "")).size() == 0) {
                return false;
            } else {
                Iterator iterator = items.iterator();

                ImageFile item;
                // Returns true once every collected file has been added; the first addToBatch
                // returning false stops the loop, leaving later files unadded, and the method
                // returns false.
                do {
                    if(!iterator.hasNext()) {
                        return true;
                    }

                    item = (ImageFile)iterator.next();
                } while(item.addToBatch(batch));

                return false;
            }
        }
    }

    // Walks the folder recursively, skipping uploaded subfolders, and gathers acceptable files with a folder-prefixed path.
    private List collectItems(UploadBatch batch, String pathPrefix) {
        ItemRegistry registry = batch.getOwner();
        File[] entries = FileLister.listFiles(this.getFile(), FileListMode.FoldersAndFiles, true);
        ArrayList result = new ArrayList();
        // The prefix is the incoming prefix plus this folder's display name and a fixed separator,
        // so files two levels down carry two folder segments.
        String prefix = pathPrefix + this.getDisplayName() + "1s13b---k999";
        int fileCount = 0;
        ArrayList subfolders = new ArrayList();
        File[] files = entries;
        int length = entries.length;

        for(int index = 0; index < length; ++index) {
            File entry;
            if(Closer.isDirectory(entry = files[index])) {
                // Subfolders are recorded for registration even when already uploaded; only the
                // descent into them is skipped.
                subfolders.add(entry.getAbsolutePath());
                if(!this.settings.isFileUploaded(entry)) {
                    result.addAll((new FolderItem(entry, this.settings)).collectItems(batch, prefix));
                }
            } else {
                // Cancellation is checked before each file; a cancelled walk returns an empty list
                // and does not register this folder.
                if(batch.getStatus() == AddFileResult.CancelCompletely) {
                    result.clear();
                    return result;
                }

                ImageFile existing;
                // Files the registry already knows are reused instead of creating a second item
                // for the same file.
                if((existing = (ImageFile)registry.findByFile(entry)) == null) {
                    ImageFile created;
                    if((created = new ImageFile(entry, this.settings)).isAcceptable()) {
                        created.setStoredPath(prefix + created.getStoredPath());
                        result.add(created);
                        ++fileCount;
                    } else {
                        // Unacceptable new files go straight to addToBatch and are neither
                        // returned nor counted.
                        created.addToBatch(batch);
                    }
                } else {
                    existing.setStoredPath(prefix + existing.getStoredPath());
                    result.add(existing);
                    ++fileCount;
                }
            }
        }

        // fileCount covers only files returned at this level, not files found in subfolders.
        this.settings.getFolderProvider().registerFolder(this.file.getAbsolutePath(), fileCount, subfolders);
        return result;
    }

    @Override
    public final void notifyOpened() {
        // Opening is announced as an event published on the root component.
        this.settings.uiHolder.getRootComponent().publish(new FolderOpenedEvent(this.getFile()));
    }
}
