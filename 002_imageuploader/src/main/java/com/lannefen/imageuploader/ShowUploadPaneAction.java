/*
 * Privileged action that asks the main panel to show the upload pane for the given path, passing
 * the path through unchanged and returning null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.util.UploadStatus;
import java.security.PrivilegedAction;

final class ShowUploadPaneAction implements PrivilegedAction {
    private String path;
    private ImageUploader uploader;

    ShowUploadPaneAction(ImageUploader uploader, String path) {
        this.uploader = uploader;
        this.path = path;
    }

    public final Object run() {
        this.uploader.mainPanel.showPane(UploadStatus.UploadPane, this.path);
        return null;
    }
}
