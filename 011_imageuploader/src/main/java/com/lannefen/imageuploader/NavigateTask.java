/*
 * Sends the page to a stored URL by evaluating an assignment to window.location.href, escaping the
 * URL first so that it stays inside the single-quoted literal.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.ScriptTask;
import netscape.javascript.JSObject;

final class NavigateTask extends ScriptTask {
    final String url;
    final ImageUploader$14 owner;
    
    NavigateTask(final ImageUploader$14 owner, final String url) {
        super();
        this.owner = owner;
        this.url = url;
    }
    
    @Override
    public final Object execute() {
        final JSObject jsObject;
        if ((jsObject = ImageUploader.getJsObject(this.owner.uploader, this.owner.uploader)) != null) {
            jsObject.eval("window.location.href='" + escapeScriptString(this.url) + "';");
        }
        return null;
    }
    
    // Escapes the value for use inside a single-quoted script string literal.
    private static String escapeScriptString(final String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so that the backslashes added for quotes and line breaks
        // are not doubled again; for example a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
    }
}
