/*
 * Calls the page script function named by settings.getBooleanFunctionName() with stored arguments
 * and turns its result into a Boolean answer for the caller.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.ScriptTask;
import netscape.javascript.JSObject;

final class CallBooleanTask extends ScriptTask {
    final Object[] args;
    final ImageUploader$14 owner;
    
    CallBooleanTask(final ImageUploader$14 owner, final Object[] args) {
        super();
        this.owner = owner;
        this.args = args;
    }
    
    // Only an explicit false, "false" or "0" result counts as false; anything else, including no result, is true.
    @Override
    public final Object execute() {
        final JSObject jsObject;
        if ((jsObject = ImageUploader.getJsObject(this.owner.uploader, this.owner.uploader)) != null) {
            final Object call;
            if ((call = jsObject.call(this.owner.uploader.settings.getBooleanFunctionName(), this.args)) != null) {
                // A Boolean result is returned as it is; any other object is judged by its string
                // form, so "FALSE" or "False" give false through the case-insensitive compare,
                // while "0.0" or "no" stay true.
                if (call instanceof Boolean) {
                    return (Boolean)call;
                }
                final String string = call.toString();
                if (string != null && (string.compareToIgnoreCase("false") == 0 || string.equals("0"))) {
                    return false;
                }
            }
        }
        return true;
    }
}
