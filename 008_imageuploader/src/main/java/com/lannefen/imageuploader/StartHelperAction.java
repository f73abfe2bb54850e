package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class StartHelperAction implements PrivilegedAction {
    final ImageUploader applet;

    StartHelperAction(final ImageUploader applet) {
        this.applet = applet;
    }

    public final Object run() {
        new StartHelperTask(this).submit(applet.settings);
        return null;
    }
}
