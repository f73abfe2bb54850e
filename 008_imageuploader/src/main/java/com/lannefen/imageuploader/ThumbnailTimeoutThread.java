/*
 * Asks the browser to call the JavaScript function named by the thumbnail's titleText parameter
 * after 1100 ms by evaluating a setTimeout statement; nothing happens without a window.
 */
package com.lannefen.imageuploader;

import netscape.javascript.JSObject;

final class ThumbnailTimeoutThread extends Thread {
    private Thumbnail thumbnail;

    ThumbnailTimeoutThread(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public final void run() {
        JSObject window = JSObject.getWindow(this.thumbnail);
        if(window != null) {
            window.eval("setTimeout(\'" + this.thumbnail.parameters.titleText.getValue() + "();" + "\',1100);");
        }

    }
}
