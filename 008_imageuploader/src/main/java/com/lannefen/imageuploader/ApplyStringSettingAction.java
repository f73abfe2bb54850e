/*
 * Calls the main panel's reloadAll directly in run, without any task or the applet settings, and
 * returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ApplyStringSettingAction implements PrivilegedAction {
    private ImageUploader applet;

    ApplyStringSettingAction(final ImageUploader applet) {
        this.applet = applet;
    }

    public final Object run() {
        applet.mainPanel.reloadAll();
        return null;
    }
}
