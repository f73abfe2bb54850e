/*
 * Privileged action that carries a string in val$a and returns the Boolean produced by running a
 * bo task's c().
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$5 implements PrivilegedAction<Boolean> {
    final String val$a;
    final ImageUploader this$0;

    ImageUploader$5(ImageUploader uploader, String s) {
        this.this$0 = uploader;
        this.val$a = s;
    }

    public final Boolean run() {
        return (Boolean) new bo(this).c();
    }
}
