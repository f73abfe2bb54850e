package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class QueryLongAction implements PrivilegedAction {
    final int index;
    final ImageUploader applet;

    QueryLongAction(final ImageUploader applet, final int index) {
        this.applet = applet;
        this.index = index;
    }

    public final Object run() {
        return (Long) new QueryLongTask(this).submitAndWait(applet.settings);
    }
}
