/*
 * Asks the main panel for the height of the item at index through a GetUploadFileHeightTask run by
 * submitAndWait, casting the result to Long.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class GetUploadFileHeightAction implements PrivilegedAction {
    final int index;
    final ImageUploader applet;

    GetUploadFileHeightAction(final ImageUploader applet, final int index) {
        this.applet = applet;
        this.index = index;
    }

    public final Object run() {
        return (Long) new GetUploadFileHeightTask(this).submitAndWait(applet.settings);
    }
}
