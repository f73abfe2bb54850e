/*
 * Privileged action that starts a DisposeTask through its execute method and returns null, passing
 * no settings.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class DisposeAction implements PrivilegedAction {

    final ImageUploader uploader;

    DisposeAction(ImageUploader uploader) {
        this.uploader = uploader;
    }

    public final Object run() {
        new DisposeTask(this).execute();
        return null;
    }

}
