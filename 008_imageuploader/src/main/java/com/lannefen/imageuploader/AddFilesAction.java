/*
 * Wraps an add-files request in an AddFilesTask, submits it with the applet settings, and returns
 * null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class AddFilesAction implements PrivilegedAction {
    final ImageUploader applet;

    AddFilesAction(final ImageUploader applet) {
        this.applet = applet;
    }

    public final Object run() {
        new AddFilesTask(this).submit(applet.settings);
        return null;
    }
}
