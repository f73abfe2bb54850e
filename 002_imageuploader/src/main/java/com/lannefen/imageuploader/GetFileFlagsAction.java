/*
 * Privileged wrapper that reads the flags of the item at index by running a synchronous task and
 * waiting for its Long result.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class GetFileFlagsAction implements PrivilegedAction {
    final ImageUploader uploader;
    final int index;

    GetFileFlagsAction(ImageUploader uploader, int index) {
        this.uploader = uploader;
        this.index = index;
    }

    public final Object run() {
        return (Long)(new GetFileFlagsTask(this)).runAndWait();
    }
}
