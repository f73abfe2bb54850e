/*
 * Privileged action that carries a string in val$a and returns the Boolean produced by running a
 * bn task's c().
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$25 implements PrivilegedAction<Boolean> {
    final String val$a;
    final ImageUploader this$0;

    ImageUploader$25(ImageUploader uploader, String s) {
        this.this$0 = uploader;
        this.val$a = s;
    }

    public final Boolean run() {
        return (Boolean) new bn(this).c();
    }
}
