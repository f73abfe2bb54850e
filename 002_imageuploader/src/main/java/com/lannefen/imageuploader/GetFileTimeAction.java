/*
 * Privileged wrapper that reads the time of the item at index by running a synchronous task and
 * waiting for its Long.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class GetFileTimeAction implements PrivilegedAction {
    final ImageUploader uploader;
    final int index;

    GetFileTimeAction(ImageUploader uploader, int index) {
        this.uploader = uploader;
        this.index = index;
    }

    public final Object run() {
        return (Long)(new GetFileTimeTask(this)).runAndWait();
    }
}
