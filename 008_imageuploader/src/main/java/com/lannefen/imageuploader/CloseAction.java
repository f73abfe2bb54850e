/*
 * Privileged action that runs a CloseTask with the uploader's settings, waits for it to finish,
 * discards any exception and returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class CloseAction implements PrivilegedAction {

    final ImageUploader uploader;

    CloseAction(ImageUploader uploader) {
        this.uploader = uploader;
    }

    public final Object run() {
        try {
            new CloseTask(this).submitAndWait(uploader.settings);
        } catch (Exception x) {}

        return null;
    }

}
