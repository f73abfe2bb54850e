/*
 * Passes overall progress on to every UploadListener registered on the uploader. It turns current
 * and total into a percentage and sends the sum of the three stage weights as a count. When the
 * info is marked completed, each listener also gets onProgressCompleted.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.events.UploadListener;

import java.util.Iterator;

final class ProgressListenerAdapter implements ProgressListener {
    private UploadProgressTracker owner;

    ProgressListenerAdapter(UploadProgressTracker owner) {
        this.owner = owner;
    }

    public final void onProgress(int stage, float current, float total, ProgressInfo info) {
        // For example, 30 of 120 gives 25.0. A total of 0 gives NaN or infinity, since float
        // division does not throw.
        float percent = current / total * 100.0F;

        int totalWeight = this.owner.overallProgress.getWeight(UploadProgressTracker.getIdleStage()) + this.owner.overallProgress.getWeight(UploadProgressTracker.PACKAGE_STAGE) + this.owner.overallProgress.getWeight(UploadProgressTracker.ITEM_STAGE);
        Iterator iterator = this.owner.uploader.listeners.iterator();

        while (iterator.hasNext()) {
            UploadListener listener;
            (listener = (UploadListener) iterator.next()).onProgress(percent, info.uploadedFiles, totalWeight, info.uploadedBytes, info.totalBytes);
            if (info.completed) {
                listener.onProgressCompleted();
            }
        }

    }
}
