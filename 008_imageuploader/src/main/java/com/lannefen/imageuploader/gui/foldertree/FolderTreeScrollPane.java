/*
 * Shows the folder tree in a scroll pane whose viewport, around and below the tree, takes the
 * tree's background colour.
 */
package com.lannefen.imageuploader.gui.foldertree;

import javax.swing.JScrollPane;

/**
 * Scroll pane of the folder tree.
 */
public final class FolderTreeScrollPane extends JScrollPane {
    private static final long serialVersionUID = 1L;

    public FolderTreeScrollPane(FolderTree tree) {
        super(tree);
        getViewport().setBackground(tree.getBackground());
    }
}
