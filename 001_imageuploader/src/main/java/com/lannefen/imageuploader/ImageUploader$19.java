/*
 * Privileged action that carries an int in val$a and returns, cast to Long, what a TimerLookupTask
 * gets from a_2.m.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$19 implements PrivilegedAction<Long> {
    final int val$a;
    final ImageUploader this$0;

    ImageUploader$19(ImageUploader uploader, int n) {
        this.this$0 = uploader;
        this.val$a = n;
    }

    public final Long run() {
        return (Long) new TimerLookupTask(this).c();
    }
}
