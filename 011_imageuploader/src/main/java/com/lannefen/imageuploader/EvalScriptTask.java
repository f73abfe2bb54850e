/*
 * Invokes the page function named by settings.getReadyFunctionName() with no arguments and returns
 * null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.ScriptTask;
import netscape.javascript.JSObject;

final class EvalScriptTask extends ScriptTask {
    final ImageUploader$14 owner;
    
    EvalScriptTask(final ImageUploader$14 owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final Object execute() {
        final JSObject jsObject;
        if ((jsObject = ImageUploader.getJsObject(this.owner.uploader, this.owner.uploader)) != null) {
            // The name is pasted into the evaluated text unescaped, so a name of onReady becomes
            // onReady(); and must form a valid script call.
            jsObject.eval(this.owner.uploader.settings.getReadyFunctionName() + "();");
        }
        return null;
    }
}
