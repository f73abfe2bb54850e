/*
 * Privileged action that schedules a ParentStopTask to run later and returns null at once, without
 * waiting.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class StopAction implements PrivilegedAction {
    final ImageUploader uploader;

    StopAction(ImageUploader uploader) {
        this.uploader = uploader;
    }

    public final Object run() {
        (new ParentStopTask(this)).runLater();
        return null;
    }
}
