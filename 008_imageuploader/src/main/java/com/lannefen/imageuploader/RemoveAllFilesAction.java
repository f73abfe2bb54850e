package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class RemoveAllFilesAction implements PrivilegedAction {

    final ImageUploader uploader;

    RemoveAllFilesAction(ImageUploader uploader) {
        this.uploader = uploader;
    }

    public final Object run() {
        try {
            // Exceptions from the removal are swallowed, so callers always get null.
            new RemoveAllFilesTask(this).submitAndWait(uploader.settings);
        } catch (Exception x) {}

        return null;
    }

}
