/*
 * Task for ImageUploader$18 that passes the owner's string val$a to a_2.d and wraps the boolean
 * answer in a Boolean.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.p;

final class QueryTimerTask extends p {
    final ImageUploader$18 owner;

    QueryTimerTask(ImageUploader$18 imageUploader$18) {
        this.owner = imageUploader$18;
    }

    @Override
    public final Object a() {
        return new Boolean(this.owner.this$0.a_2.d(this.owner.val$a));
    }
}
