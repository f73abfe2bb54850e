/*
 * Asks the main panel for the width of the item at index through a GetUploadFileWidthTask run by
 * submitAndWait, casting the result to Long.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class GetUploadFileWidthAction implements PrivilegedAction {
    final int index;
    final ImageUploader applet;

    GetUploadFileWidthAction(final ImageUploader applet, final int index) {
        this.applet = applet;
        this.index = index;
    }

    public final Object run() {
        return (Long) new GetUploadFileWidthTask(this).submitAndWait(applet.settings);
    }
}
