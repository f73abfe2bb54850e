/*
 * Runs a page JavaScript function, named by the uploader config's condition setting, as an async
 * operation with the stored arguments, and turns its reply into a Boolean verdict.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.AsyncOperation;

import netscape.javascript.JSObject;

final class ConditionalCallTask
    extends AsyncOperation
{
    ConditionalCallTask(final ImageUploader$2 outer, final Object[] args) {
        super();
        this.outer = outer;
        this.args = args;
    }
    
    // Only a JavaScript result of false or "0" yields false; anything else yields true.
    @Override
    public final Object compute() {
        // Without a page window the call is skipped and the verdict defaults to true, as it does
        // for a null reply.
        final JSObject window = ImageUploader.getJsWindow(this.outer.uploader, this.outer.uploader);
        if (window != null) {
            final Object result = window.call(this.outer.uploader.config.getConditionFunctionName(), this.args);
            if (result != null) {
                if (result instanceof Boolean) {
                    return result;
                }
                final String text = result.toString();
                // For example "False" matches case-insensitively and gives false, but "0.0" or
                // "no" still give true.
                if (text != null && (text.compareToIgnoreCase("false") == 0 || text.equals("0"))) {
                    return false;
                }
            }
        }
        return true;
    }
    
    final ImageUploader$2 outer;
    final Object[] args;
}
