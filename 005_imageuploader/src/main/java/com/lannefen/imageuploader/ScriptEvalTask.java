/*
 * Background task that evaluates the uploader's change listener name followed by "();" in the page
 * window, so "onChange" runs "onChange();". It logs any Throwable and returns null;
 * UploadEventHandler.onChange starts it asynchronously.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.BackgroundTask;
import com.lannefen.imageuploader.tools.ErrorLogger;

import netscape.javascript.JSObject;

final class ScriptEvalTask extends BackgroundTask {
    final UploadEventHandler uh;

    ScriptEvalTask(UploadEventHandler host) {
        uh = host;
    }

    @Override
    public final Object execute() {
        try {
            JSObject win = JSObject.getWindow(uh.uploader);
            win.eval(uh.uploader.parameters.getChangeListener() + "();");
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return null;
    }
}
