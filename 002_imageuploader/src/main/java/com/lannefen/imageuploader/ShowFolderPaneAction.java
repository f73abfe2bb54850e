/*
 * Privileged action that asks the main panel to show the folder pane for the given path, passing
 * the path through unchanged and returning null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.util.UploadStatus;
import java.security.PrivilegedAction;

final class ShowFolderPaneAction implements PrivilegedAction {
    private String path;
    private ImageUploader uploader;

    ShowFolderPaneAction(ImageUploader uploader, String path) {
        this.uploader = uploader;
        this.path = path;
    }

    public final Object run() {
        this.uploader.mainPanel.showPane(UploadStatus.FolderPane, this.path);
        return null;
    }
}
