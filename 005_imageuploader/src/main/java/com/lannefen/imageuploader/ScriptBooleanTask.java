/*
 * Background task that calls the page's file-operation listener with the given arguments and turns
 * its answer into a Boolean. UploadEventHandler.onFileOperation runs it synchronously and returns
 * that value.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.BackgroundTask;

import netscape.javascript.JSObject;

final class ScriptBooleanTask extends BackgroundTask {
    final Object[] arguments;
    final UploadEventHandler handler;

    ScriptBooleanTask(
            UploadEventHandler handler,
            Object[] arguments) {
        this.handler = handler;
        this.arguments = arguments;
    }

    @Override
    public final Object execute() {
        JSObject wnd = ImageUploader.getScriptWindow(handler.uploader, handler.uploader);

        if (null != wnd) {
            Object result = wnd.call(handler.uploader.parameters.getFileOperationListener(), arguments);

            // Anything that doesn't map to false gives true, and so does having no window or
            // getting a null result.
            if (result != null) {
                if (result instanceof Boolean) {
                    return (Boolean) result;
                }

                String toString = result.toString();

                // The comparison ignores case, so "FALSE" or "0" give false, while "no", "1" or ""
                // fall through to true.
                if (toString != null && ((toString.compareToIgnoreCase("false") == 0) || toString.equals("0"))) {
                    return false;
                }
            }
        }

        return true;
    }
}
