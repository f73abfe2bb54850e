/*
 * Submits a RemoveSelectedFilesTask with the uploader settings and waits; any Exception it throws
 * is swallowed and null is returned.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class RemoveSelectedFilesAction implements PrivilegedAction {

    final ImageUploader uploader;

    RemoveSelectedFilesAction(ImageUploader uploader) {
        this.uploader = uploader;
    }

    public final Object run() {
        try {
            new RemoveSelectedFilesTask(this).submitAndWait(uploader.settings);
        } catch (Exception x) {
        }
        return null;
    }

}
