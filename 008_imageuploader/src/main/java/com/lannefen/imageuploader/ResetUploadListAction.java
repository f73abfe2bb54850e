/*
 * Submits a ResetUploadListTask with the uploader settings and waits for it, then returns null;
 * the constructor's text is kept as key.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ResetUploadListAction implements PrivilegedAction {

    final ImageUploader uploader;

    final String key;

    ResetUploadListAction(ImageUploader uploader, String text) {
        this.uploader = uploader;
        this.key = text;
    }

    public final Object run() {
        new ResetUploadListTask(this).submitAndWait(uploader.settings);
        return null;
    }

}
