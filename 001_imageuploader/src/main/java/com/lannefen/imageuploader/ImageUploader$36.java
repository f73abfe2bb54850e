/*
 * Privileged action that carries a string in val$a and returns the Boolean from an f task's c(),
 * unboxed and reboxed.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$36 implements PrivilegedAction<Boolean> {
    final String val$a;
    final ImageUploader this$0;

    ImageUploader$36(ImageUploader uploader, String s) {
        this.this$0 = uploader;
        this.val$a = s;
    }

    public final Boolean run() {
        return ((Boolean) new f(this).c()).booleanValue();
    }
}
