/*
 * Calls the configured viewChangeListener function with the given arguments. A missing window
 * returns null; unlike its sibling tasks it catches nothing, so errors from the call propagate to
 * whatever runs the task.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ImmediateRequest;
import netscape.javascript.JSObject;

final class ImageEventTask extends ImmediateRequest {
    private Object[] args;
    private BrowserEventDispatcher owner;

    ImageEventTask(BrowserEventDispatcher eventDispatcher, Object[] args) {
        this.owner = eventDispatcher;
        this.args = args;
    }

    @Override
    public final Object compute() {
        JSObject jsObject = this.owner.getBrowserWindow();
        if(jsObject == null) {
            return null;
        }

        jsObject.call(this.owner.context.viewChangeListener.getValue(), this.args);
        return null;
    }
}
