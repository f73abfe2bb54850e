package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class RefreshAction implements PrivilegedAction {
    final ImageUploader applet;

    RefreshAction(final ImageUploader applet) {
        this.applet = applet;
    }

    public final Object run() {
        new RefreshTask(this).submit(applet.settings);
        return null;
    }
}
