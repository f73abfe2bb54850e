/*
 * Lets a chunk uploader report progress for one stage of a WeightedProgress, always with an
 * all-zero ProgressInfo.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.util.ValueHolder;

public class ProgressNotifier {
    final WeightedProgress tracker;
    final ValueHolder value;

    public void reportProgress(float current, float total) {
        // The holder is read on every call, so a changed value sends later reports to another
        // stage; the value must be an Integer.
        this.tracker.onProgress((Integer) this.value.value, current, total, new ProgressInfo(0, 0, 0L, 0L));
    }

    ProgressNotifier(ChunkUploader chunkUploader, WeightedProgress tracker, ValueHolder value) {
        this.tracker = tracker;
        this.value = value;
    }
}
