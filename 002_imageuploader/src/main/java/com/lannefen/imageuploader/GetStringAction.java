/*
 * Privileged wrapper that gets the display name of the item at index by submitting a script
 * request and waiting.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class GetStringAction implements PrivilegedAction {
    final ImageUploader uploader;
    final int index;

    GetStringAction(ImageUploader uploader, int index) {
        this.uploader = uploader;
        this.index = index;
    }

    public final Object run() {
        return (String)(new GetStringTask(this)).submitAndWait(this.uploader.settings);
    }
}
