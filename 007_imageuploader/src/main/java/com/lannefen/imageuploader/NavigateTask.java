/*
 * Async operation that sends the page to the stored URL by evaluating a location assignment in the
 * page's JavaScript window, and skips this when there is no window.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.AsyncOperation;

import netscape.javascript.JSObject;

final class NavigateTask
    extends AsyncOperation
{
    NavigateTask(final ImageUploader$2 outer, final String url) {
        super();
        this.outer = outer;
        this.url = url;
    }
    
    @Override
    public final Object compute() {
        final JSObject window = ImageUploader.getJsWindow(this.outer.uploader, this.outer.uploader);
        if (window != null) {
            // The URL is placed inside single quotes, so it is escaped first: a/b'c becomes
            // a/b\'c.
            window.eval("window.location.href='" + escapeJs(this.url) + "';");
        }
        return null;
    }
    
    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(final String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added before quotes and newlines are
        // not doubled again.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
    
    final ImageUploader$2 outer;
    final String url;
}
