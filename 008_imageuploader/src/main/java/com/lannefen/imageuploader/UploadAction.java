package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class UploadAction implements PrivilegedAction {

    final ImageUploader uploader;

    UploadAction(ImageUploader uploader) {
        this.uploader = uploader;
    }

    public final Object run() {
        // Submits without waiting for the upload to start.
        new UploadTask(this).submit(uploader.settings);
        return null;
    }

}
