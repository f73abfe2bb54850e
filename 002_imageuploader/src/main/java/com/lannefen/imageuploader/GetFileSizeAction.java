/*
 * Privileged wrapper that gets the size of the item at index by submitting a script request with
 * the settings and waiting.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class GetFileSizeAction implements PrivilegedAction {
    final ImageUploader uploader;
    final int index;

    GetFileSizeAction(ImageUploader uploader, int index) {
        this.uploader = uploader;
        this.index = index;
    }

    public final Object run() {
        return (Long)(new GetFileSizeTask(this)).submitAndWait(this.uploader.settings);
    }
}
