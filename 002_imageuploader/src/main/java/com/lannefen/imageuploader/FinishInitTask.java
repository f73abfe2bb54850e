/*
 * Finishes start-up on a synchronous task: after a half-second pause it may schedule a page
 * callback named by the browseLabel setting, then marks the upload manager ready.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threading.SyncTask;
import com.lannefen.imageuploader.util.Closer;
import netscape.javascript.JSObject;

final class FinishInitTask extends SyncTask {
    private ImageUploader uploader;

    FinishInitTask(ImageUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final Object execute() {
        try {
            Thread.sleep(500L);
            JSObject window;
            // The callback is scheduled only for a non-empty name that passes isFunctionName and
            // when a browser window is available; the page then waits one more second before
            // calling it.
            if(!Closer.isNullOrEmpty(this.uploader.settings.browseLabel.getString()) && isFunctionName(this.uploader.settings.browseLabel.getString()) && (window = this.uploader.getBrowserWindow()) != null) {
                window.eval("setTimeout(\'" + this.uploader.settings.browseLabel.getString() + "();\',1000);");
            }

            this.uploader.uploadManager.setReady(true);
        } catch (InterruptedException e) {
            // An interrupted sleep skips setReady, so the manager is not marked ready here.
            this.uploader.settings.popupManager.logError("finishInit() failed. ", e);
        }

        return null;
    }

    private static boolean isFunctionName(String name) {
        // Limit -1 keeps empty segments, so 'a..b' or 'a.' is rejected, while 'app.init' passes.
        String[] parts = name.split("\\.", -1);
        for(int i = 0; i < parts.length; ++i) {
            String part = parts[i];
            if(part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for(int j = 1; j < part.length(); ++j) {
                if(!Character.isJavaIdentifierPart(part.charAt(j)) || Character.isIdentifierIgnorable(part.charAt(j))) {
                    return false;
                }
            }
        }
        return true;
    }
}
