/*
 * Task for ImageUploader$19 that returns a_2.m(val$a) as is; the cast to Long happens in
 * ImageUploader$19.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.k;

final class TimerLookupTask extends k {
    final ImageUploader$19 owner;

    TimerLookupTask(ImageUploader$19 imageUploader$19) {
        this.owner = imageUploader$19;
    }

    @Override
    public final Object a() {
        return this.owner.this$0.a_2.m(this.owner.val$a);
    }
}
