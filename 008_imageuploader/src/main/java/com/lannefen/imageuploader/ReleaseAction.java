/*
 * Privileged action that submits a ReleaseTask with the uploader's settings through submit rather
 * than submitAndWait, then returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ReleaseAction implements PrivilegedAction {

    final ImageUploader uploader;

    ReleaseAction(ImageUploader uploader) {
        this.uploader = uploader;
    }

    public final Object run() {
        new ReleaseTask(this).submit(uploader.settings);
        return null;
    }

}
