/*
 * Submits a SetUploadPaneViewModeTask with the applet settings and returns null without reading
 * any result from it.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class SetUploadPaneViewModeAction implements PrivilegedAction {
    final ImageUploader applet;

    SetUploadPaneViewModeAction(final ImageUploader applet) {
        this.applet = applet;
    }

    public final Object run() {
        new SetUploadPaneViewModeTask(this).submit(applet.settings);
        return null;
    }
}
