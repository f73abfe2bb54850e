package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class NotifyAction implements PrivilegedAction {
    private ImageUploader applet;

    NotifyAction(final ImageUploader applet) {
        this.applet = applet;
    }

    public final Object run() {
        applet.mainPanel.reloadAll();
        return null;
    }
}
