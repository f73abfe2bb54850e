/*
 * Calls, with no arguments, the browser JavaScript function named by the thumbnail's subtitleText
 * parameter; does nothing when JSObject finds no window.
 */
package com.lannefen.imageuploader;

import netscape.javascript.JSObject;

final class ThumbnailClickThread extends Thread {
    private Thumbnail thumbnail;

    ThumbnailClickThread(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public final void run() {
        JSObject window = JSObject.getWindow(this.thumbnail);
        if(window != null) {
            window.call(this.thumbnail.parameters.subtitleText.getValue(), new Object[0]);
        }

    }
}
