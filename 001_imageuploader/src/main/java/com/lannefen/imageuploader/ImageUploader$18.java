/*
 * Privileged action that carries a string in val$a and returns the Boolean from a QueryTimerTask,
 * which passes that string to a_2.d.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$18 implements PrivilegedAction<Boolean> {
    final String val$a;
    final ImageUploader this$0;

    ImageUploader$18(ImageUploader uploader, String s) {
        this.this$0 = uploader;
        this.val$a = s;
    }

    public final Boolean run() {
        return ((Boolean) new QueryTimerTask(this).c()).booleanValue();
    }
}
