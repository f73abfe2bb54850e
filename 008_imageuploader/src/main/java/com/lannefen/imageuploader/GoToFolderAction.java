/*
 * Runs a GoToFolderTask for the given folder name through submitAndWait and returns its result
 * cast to Boolean, which the task supplies.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class GoToFolderAction implements PrivilegedAction {
    final String name;
    final ImageUploader applet;

    GoToFolderAction(final ImageUploader applet, final String name) {
        this.applet = applet;
        this.name = name;
    }

    public final Object run() {
        return (Boolean) new GoToFolderTask(this).submitAndWait(applet.settings);
    }
}
