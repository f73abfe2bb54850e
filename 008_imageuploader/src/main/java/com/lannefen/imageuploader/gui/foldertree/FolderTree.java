package com.lannefen.imageuploader.gui.foldertree;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.navigation.NavigationListener;
import com.lannefen.imageuploader.util.FolderPath;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Folder tree of the tree pane. Selecting a folder navigates the uploader there; navigating from
 * elsewhere selects and reveals the folder here.
 */
public final class FolderTree extends JTree implements NavigationListener, TreeSelectionListener {
    private static final long serialVersionUID = 1L;
    private final UploaderConfig context;
    // Set while navigate selects a path, so that selection does not navigate again.
    private boolean navigating = false;

    public FolderTree(FolderTreeNode root, UploaderConfig context) {
        super(new DefaultTreeModel(root));
        this.context = context;
        setRootVisible(false);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setFont(context.getPrimaryFont());
        setBackground(context.backgroundColor.getValue());
        addTreeSelectionListener(this);
    }

    public final void navigate(FolderPath path) {
        TreePath treePath = toTreePath(path);
        navigating = true;
        try {
            setSelectionPath(treePath);
            scrollPathToVisible(treePath);
        } finally {
            navigating = false;
        }
    }

    public final void valueChanged(TreeSelectionEvent event) {
        TreePath path = event.getNewLeadSelectionPath();
        if (navigating || path == null)
            return;
        File folder = ((FolderTreeNode) path.getLastPathComponent()).getFolder();
        if (folder != null)
            context.panelHolder.getHostComponent().navigateTo(new FolderPath(folder));
    }

    /**
     * Lists the subfolders of each given folder again, after folders were created or deleted.
     */
    public final void refreshFolders(List folders) {
        for (Iterator it = folders.iterator(); it.hasNext();) {
            FolderTreeNode node = (FolderTreeNode) toTreePath(new FolderPath((File) it.next())).getLastPathComponent();
            node.reset();
            ((DefaultTreeModel) getModel()).nodeStructureChanged(node);
        }
    }

    /**
     * Walks from the root along the folders of the path. A folder not found among the children
     * is skipped and the next one is looked up at the same level, since the roots on Mac and Unix
     * may lie below the file system root (the home folder, for example).
     */
    private TreePath toTreePath(FolderPath path) {
        FolderTreeNode node = (FolderTreeNode) getModel().getRoot();
        TreePath treePath = new TreePath(node);
        Object[] items = path.getItemsArray();
        for (int i = 1; i < items.length; i++) {
            FolderTreeNode child = node.findChild((File) items[i]);
            if (child == null)
                continue;
            node = child;
            treePath = treePath.pathByAddingChild(child);
        }
        return treePath;
    }
}
