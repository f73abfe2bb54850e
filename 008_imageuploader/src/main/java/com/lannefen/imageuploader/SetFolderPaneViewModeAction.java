/*
 * Submits a SetFolderPaneViewModeTask with the applet settings and returns null without reading
 * any result from it.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class SetFolderPaneViewModeAction implements PrivilegedAction {
    final ImageUploader applet;

    SetFolderPaneViewModeAction(final ImageUploader applet) {
        this.applet = applet;
    }

    public final Object run() {
        new SetFolderPaneViewModeTask(this).submit(applet.settings);

        return null;
    }
}
