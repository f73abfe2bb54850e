/*
 * Evaluates a no-argument call to the configured uploadFileCountChangeListener function in the
 * uploader's page window. Unlike its sibling tasks it calls JSObject.getWindow directly and
 * swallows every failure without logging, always returning null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ImmediateRequest;
import netscape.javascript.JSObject;

final class DocumentReadyTask extends ImmediateRequest {
    private BrowserEventDispatcher owner;

    DocumentReadyTask(BrowserEventDispatcher eventDispatcher) {
        this.owner = eventDispatcher;
    }

    @Override
    public final Object compute() {
        try {
            JSObject.getWindow(this.owner.context.panelHolder.getUploader()).eval(this.owner.context.uploadFileCountChangeListener.getValue() + "();");
            return null;
        } catch (Throwable e) {
            return null;
        }
    }
}
