/*
 * Task for ImageUploader$26 that calls u() on the uploader's a_2 and returns null; it requires a_2
 * to be set.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.k;

final class ResetTimerTask extends k {
    final ImageUploader$26 owner;

    ResetTimerTask(ImageUploader$26 imageUploader$26) {
        this.owner = imageUploader$26;
    }

    @Override
    public final Object a() {
        this.owner.this$0.a_2.u();
        return null;
    }
}
