/*
 * Privileged action that refreshes the uploader's main panel when run and returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class CommitAction implements PrivilegedAction {
    private ImageUploader uploader;

    CommitAction(ImageUploader uploader) {
        this.uploader = uploader;
    }

    public final Object run() {
        this.uploader.mainPanel.refresh();
        return null;
    }
}
