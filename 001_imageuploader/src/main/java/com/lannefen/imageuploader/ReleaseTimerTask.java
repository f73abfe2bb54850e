/*
 * Task for ImageUploader$15 that calls k() on the uploader's a_2 only when a_2 is set, so an unset
 * a_2 is skipped; it returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.p;

final class ReleaseTimerTask extends p {
    final ImageUploader$15 owner;

    ReleaseTimerTask(ImageUploader$15 imageUploader$15) {
        this.owner = imageUploader$15;
    }

    @Override
    public final Object a() {
        if (this.owner.this$0.a_2 != null) {
            this.owner.this$0.a_2.k();
        }
        return null;
    }
}
