package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class QueryCountAction implements PrivilegedAction {
    final int index;
    final ImageUploader applet;

    QueryCountAction(final ImageUploader applet, final int index) {
        this.applet = applet;
        this.index = index;
    }

    public final Object run() {
        return (Long) new QueryCountTask(this).submitAndWait(applet.settings);
    }
}
