/*
 * Asynchronous action that asks the thumbnail's browser window to call the page function named by
 * settings.pathText after 1100 ms; it does nothing when no window is found.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.AsyncAction;
import netscape.javascript.JSObject;

final class ScheduledScriptCallback extends AsyncAction {
    private Thumbnail thumbnail;

    ScheduledScriptCallback(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public final Object execute() {
        JSObject win = JSObject.getWindow(thumbnail);
        if (win != null) {
            win.eval("setTimeout('" + thumbnail.settings.pathText.getString() + "();',1100);");
        }
        return null;
    }
}
