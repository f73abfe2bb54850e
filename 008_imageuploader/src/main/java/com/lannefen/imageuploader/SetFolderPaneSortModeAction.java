/*
 * Sets the folder pane's sorting from the given path string directly in run, calling
 * setPaneSorting with UploadEventType.FolderPane instead of going through a task.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.util.UploadEventType;

import java.security.PrivilegedAction;

final class SetFolderPaneSortModeAction implements PrivilegedAction {
    private String path;
    private ImageUploader applet;

    SetFolderPaneSortModeAction(final ImageUploader applet, final String path) {
        this.applet = applet;
        this.path = path;
    }

    public final Object run() {
        applet.mainPanel.setPaneSorting(UploadEventType.FolderPane, path);
        return null;
    }
}
