/*
 * Script request that queues a download of the watermark template's main URL under a key built
 * from the action's index, in normal draw mode.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ScriptRequest;
import com.lannefen.imageuploader.util.DrawMode;

final class SetConverterThumbnailWatermarkTask extends ScriptRequest {

    private SetConverterThumbnailWatermarkAction action;
    
    SetConverterThumbnailWatermarkTask(SetConverterThumbnailWatermarkAction action) {
        this.action = action;
    }
    
    /**
     * The download is queued first and the controller flushed after it; the result is always null.
     */
    public final Object compute() {
        action.uploader.mainPanel.appContext.uploadController.queueDownload(
          action.source.getTemplate().getMainUrl(), action.source, "IUWatermark_" + action.index, DrawMode.Normal);
        action.uploader.mainPanel.appContext.uploadController.flush();
        return null;
    }

}
