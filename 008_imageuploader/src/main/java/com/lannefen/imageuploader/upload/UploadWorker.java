package com.lannefen.imageuploader.upload;

/**
 * The body of the uploader's work thread: one run of Uploader.runUpload.
 */
final class UploadWorker implements Runnable {
    private final Uploader manager;

    UploadWorker(Uploader manager) {
        this.manager = manager;
    }

    public final void run() {
        Uploader.runUpload(manager);
    }
}
