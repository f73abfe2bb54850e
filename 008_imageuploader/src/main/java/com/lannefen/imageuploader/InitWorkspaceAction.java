package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class InitWorkspaceAction implements PrivilegedAction {
    final ImageUploader applet;

    InitWorkspaceAction(final ImageUploader applet) {
        this.applet = applet;
    }

    public final Object run() {
        new InitWorkspaceTask(this).submit(applet.settings);

        return null;
    }
}
