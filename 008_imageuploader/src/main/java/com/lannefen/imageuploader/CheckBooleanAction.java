package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class CheckBooleanAction implements PrivilegedAction {
    final String name;
    final ImageUploader applet;

    CheckBooleanAction(final ImageUploader applet, final String name) {
        this.applet = applet;
        this.name = name;
    }

    public final Object run() {
        return (Boolean) new UploaderFlagTask(this).submitAndWait(applet.settings);
    }
}
