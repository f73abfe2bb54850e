/*
 * Runs as a script request that, when an init-complete callback name is set and a browser window
 * is found, schedules that JavaScript function to run after 500 ms.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ScriptRequest;
import com.lannefen.imageuploader.util.ExceptionLogger;

import netscape.javascript.JSObject;

final class ScheduleScriptTask extends ScriptRequest {
    private ImageUploader applet;

    ScheduleScriptTask(final ImageUploader applet) {
        this.applet = applet;
    }

    @Override
    public final Object compute() {
        if (!ExceptionLogger.isNullOrEmpty(applet.settings.initCompleteListener.getValue())) {
            JSObject window = applet.getBrowserWindow();

            if (null != window) {
                window.eval("setTimeout('" +
                    applet.settings.initCompleteListener.getValue() + "();',500);");
            }
        }

        // The browser dispatcher is enabled even when no callback is set or no window is found.
        applet.browserBridge.setEnabled(true);

        return null;
    }
}
