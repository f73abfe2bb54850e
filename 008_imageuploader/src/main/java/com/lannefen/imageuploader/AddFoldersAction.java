/*
 * Wraps an add-folders request in an AddFoldersTask, submits it with the applet settings, and
 * returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class AddFoldersAction implements PrivilegedAction {
    final ImageUploader applet;

    AddFoldersAction(final ImageUploader applet) {
        this.applet = applet;
    }

    public final Object run() {
        new AddFoldersTask(this).submit(applet.settings);
        return null;
    }
}
