/*
 * Privileged action that stops the main panel by running StopTask and waiting; any Exception it
 * throws is discarded and null is returned.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class GuardedAction implements PrivilegedAction {
    final ImageUploader uploader;

    GuardedAction(ImageUploader uploader) {
        this.uploader = uploader;
    }

    public final Object run() {
        try {
            (new StopTask(this)).runAndWait();
        } catch (Exception e) {
            ;
        }

        return null;
    }
}
