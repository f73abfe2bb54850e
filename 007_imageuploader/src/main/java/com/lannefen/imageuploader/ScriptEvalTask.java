/*
 * Runs in the background and, when the enclosing uploader's script window can be found, evaluates
 * the configured callback name followed by "();" in that window; it always returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.AsyncOperation;

import netscape.javascript.JSObject;

final class ScriptEvalTask extends AsyncOperation
{
    ScriptEvalTask(final ImageUploader$2 outer) {
        this.outer = outer;
    }
    
    @Override
    public final Object compute() {
        final JSObject window = ImageUploader.getScriptWindow(outer.this$0, outer.this$0);
        if (window != null) {
            window.eval(outer.this$0.settings.getScriptCallback() + "();");
        }
        return null;
    }
    
    final ImageUploader$2 outer;
}
