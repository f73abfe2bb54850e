package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ConfigureAction implements PrivilegedAction {

    final ImageUploader uploader;

    final String key;

    ConfigureAction(ImageUploader uploader, String text) {
        this.uploader = uploader;
        this.key = text;
    }

    /**
     * Blocks until the task completes. The task result is discarded and null is returned.
     */
    public final Object run() {
        new ConfigureTask(this).submitAndWait(uploader.settings);
        return null;
    }

}
