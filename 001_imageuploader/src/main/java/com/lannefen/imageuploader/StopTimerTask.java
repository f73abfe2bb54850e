/*
 * Task for ImageUploader$10 that calls o() on the uploader's a_2 and returns null; it requires a_2
 * to be set.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.k;

final class StopTimerTask extends k {
    final ImageUploader$10 owner;

    StopTimerTask(ImageUploader$10 imageUploader$10) {
        this.owner = imageUploader$10;
    }

    @Override
    public final Object a() {
        this.owner.this$0.a_2.o();
        return null;
    }
}
