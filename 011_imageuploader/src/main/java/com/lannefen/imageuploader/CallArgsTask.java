/*
 * Passes a stored argument array to the page script function named by
 * settings.getArgsFunctionName(), then returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.ScriptTask;
import netscape.javascript.JSObject;

final class CallArgsTask extends ScriptTask {
    final Object[] args;
    final ImageUploader$14 owner;
    
    CallArgsTask(final ImageUploader$14 owner, final Object[] args) {
        super();
        this.owner = owner;
        this.args = args;
    }
    
    @Override
    public final Object execute() {
        final JSObject jsObject;
        // When no script object is available the call is skipped and nothing reaches the page.
        if ((jsObject = ImageUploader.getJsObject(this.owner.uploader, this.owner.uploader)) != null) {
            jsObject.call(this.owner.uploader.settings.getArgsFunctionName(), this.args);
        }
        return null;
    }
}
