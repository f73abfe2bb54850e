/*
 * Asynchronous action that calls the page function named by settings.imageProcessor, with no
 * arguments, in the thumbnail's browser window, when one is found.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.AsyncAction;
import netscape.javascript.JSObject;

final class ScriptCallCallback extends AsyncAction {
    private Thumbnail thumbnail;

    ScriptCallCallback(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public final Object execute() {
        JSObject win = JSObject.getWindow(thumbnail);
        if (win != null) {
            win.call(thumbnail.settings.imageProcessor.getString());
        }
        return null;
    }
}
