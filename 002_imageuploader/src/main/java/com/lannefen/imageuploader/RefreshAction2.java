/*
 * Privileged action holding a LongRange model, a new value in text form and a notify flag. Running
 * it executes RefreshTask2 and waits; that task applies the value and may refresh the panel.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.settings.LongRange;
import java.security.PrivilegedAction;

final class RefreshAction2 implements PrivilegedAction {
    final ImageUploader uploader;
    final LongRange model;
    final boolean notifyOnChange;
    final String value;

    RefreshAction2(ImageUploader uploader, LongRange model, String value, boolean notifyOnChange) {
        this.uploader = uploader;
        this.model = model;
        this.value = value;
        this.notifyOnChange = notifyOnChange;
    }

    public final Object run() {
        (new RefreshTask2(this)).runAndWait();
        return null;
    }
}
