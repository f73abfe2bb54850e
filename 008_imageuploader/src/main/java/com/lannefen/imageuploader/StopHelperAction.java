package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class StopHelperAction implements PrivilegedAction {
    final ImageUploader applet;

    StopHelperAction(final ImageUploader applet) {
        this.applet = applet;
    }

    public final Object run() {
        new StopHelperTask(this).submit(applet.settings);
        return null;
    }
}
