/*
 * Async task that registers a watermark image with the upload controller and then flushes the
 * controller.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.AsyncTask;
import com.lannefen.imageuploader.util.DrawMode;

final class WatermarkTask extends AsyncTask {

    private WatermarkAction action;
    
    WatermarkTask(WatermarkAction action) {
        this.action = action;
    }
    
    public final Object compute() {
        // Uses the source template's image under IUWatermark_ plus the action's index, so index 2
        // gives IUWatermark_2, drawn in Normal mode.
        action.uploader.mainPanel.appContext.uploadController.registerWatermark(
          action.source.getTemplate().getImage(), action.source, "IUWatermark_" + action.index, DrawMode.Normal);
        action.uploader.mainPanel.appContext.uploadController.flush();
        return null;
    }

}
