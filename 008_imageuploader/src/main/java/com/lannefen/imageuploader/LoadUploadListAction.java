/*
 * Submits a LoadUploadListTask with the uploader settings and waits for it, then returns null; the
 * constructor's text is kept as key.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class LoadUploadListAction implements PrivilegedAction {

    final ImageUploader uploader;

    final String key;

    LoadUploadListAction(ImageUploader uploader, String text) {
        this.uploader = uploader;
        this.key = text;
    }

    public final Object run() {
        new LoadUploadListTask(this).submitAndWait(uploader.settings);
        return null;
    }

}
