/*
 * Privileged action that carries a string in val$a and returns the Boolean from an n task's c(),
 * unboxed and reboxed.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$35 implements PrivilegedAction<Boolean> {
    final String val$a;
    final ImageUploader this$0;

    ImageUploader$35(ImageUploader uploader, String s) {
        this.this$0 = uploader;
        this.val$a = s;
    }

    public final Boolean run() {
        return ((Boolean) new n(this).c()).booleanValue();
    }
}
