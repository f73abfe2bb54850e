package com.lannefen.imageuploader.gui.foldertree;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.FileListing;
import com.lannefen.imageuploader.util.FolderPath;
import com.lannefen.imageuploader.util.ListingMode;
import com.lannefen.imageuploader.util.Platform;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Node of the folder tree. The root node stands for FolderPath.ROOT and holds the file system
 * roots of the platform; every other node holds a folder. Subfolders are listed when the node is
 * first asked for its children.
 */
public final class FolderTreeNode extends DefaultMutableTreeNode {
    private static final long serialVersionUID = 1L;
    private final UploaderConfig context;
    private boolean loaded = false;

    public FolderTreeNode(FolderPath path, UploaderConfig context) {
        this(path.getFolder(), context);
    }

    private FolderTreeNode(File folder, UploaderConfig context) {
        super(folder, true);
        this.context = context;
    }

    public final File getFolder() {
        return (File) getUserObject();
    }

    /**
     * A node not listed yet counts as a folder with subfolders, so it shows an expand handle.
     */
    @Override
    public final boolean isLeaf() {
        return loaded && super.getChildCount() == 0;
    }

    @Override
    public final int getChildCount() {
        load();
        return super.getChildCount();
    }

    @Override
    public final TreeNode getChildAt(int index) {
        load();
        return super.getChildAt(index);
    }

    /**
     * Returns the child holding the folder, or null when the folder is not among the children.
     */
    final FolderTreeNode findChild(File folder) {
        for (int i = 0; i < getChildCount(); i++) {
            FolderTreeNode child = (FolderTreeNode) getChildAt(i);
            if (child.getFolder().getAbsolutePath().equals(folder.getAbsolutePath()))
                return child;
        }
        return null;
    }

    /**
     * Drops the listed subfolders, so they are listed again on the next request.
     */
    final void reset() {
        if (loaded) {
            removeAllChildren();
            loaded = false;
        }
    }

    private void load() {
        if (loaded)
            return;
        loaded = true;
        // A null folder lists the roots of the platform.
        File[] folders = FileListing.listFiles(getFolder(), ListingMode.FoldersOnly, true);
        if (folders == null)
            return;
        for (int i = 0; i < folders.length; i++)
            add(new FolderTreeNode(folders[i], context));
    }

    /**
     * The system display name of the folder. On Unix the home folder and the file system root at
     * the top of the tree take the labels UnixHomeDirectoryText and UnixFileSystemRootText.
     */
    @Override
    public final String toString() {
        File folder = getFolder();
        if (folder == null)
            return "";
        if (Platform.isUnix && getParent() != null && ((FolderTreeNode) getParent()).getFolder() == null) {
            if (folder.equals(new File(System.getProperty("user.home"))) && context.unixHomeDirectoryText.getValue().length() > 0)
                return context.unixHomeDirectoryText.getValue();
            if (folder.getParentFile() == null && context.unixFileSystemRootText.getValue().length() > 0)
                return context.unixFileSystemRootText.getValue();
        }
        return ExceptionLogger.getFileSystemView().getSystemDisplayName(folder);
    }
}
