/*
 * Thread operation that closes the controller's items; the null check turns it into a no-op when
 * no controller is set, and it always returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.ThreadOperation;

final class ConditionalCloseTask extends ThreadOperation {
    final ImageUploader$14 outer;

    ConditionalCloseTask(ImageUploader$14 t) {
        this.outer = t;
    }

    @Override
    public final Object compute() {
        if (outer.this$0.controller != null) {
            outer.this$0.controller.closeItems();
        }
        return null;
    }
}
