/*
 * Privileged action that schedules StartTask to run later and returns null at once, without
 * waiting.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class StartAction implements PrivilegedAction {
    final ImageUploader uploader;

    StartAction(ImageUploader uploader) {
        this.uploader = uploader;
    }

    public final Object run() {
        (new StartTask(this)).runLater();
        return null;
    }
}
