package com.lannefen.imageuploader.upload;

final class ChunkUploaderHandler implements PackageCallback {
    private final Uploader uploader;

    ChunkUploaderHandler(Uploader uploader) {
        this.uploader = uploader;
    }

    /**
     * The first package of a pass sets up the per-package progress for the pass's package count.
     */
    public final void onPackageCreated(UploadPackage uploadPackage) {
        if (!uploader.progressTracker.isPackageActive())
            uploader.progressTracker.startPackage(uploadPackage.count);
        uploadPackage.listener = uploader.progressTracker;
    }

    /**
     * Packages go one at a time: this waits until the previous one has been sent, then sends this
     * one on the package uploader's thread while the next one is built.
     */
    public final void sendPackage(UploadPackage uploadPackage) {
        uploader.task.waitForCompletion();
        uploadPackage.listener.onPackageStart(uploadPackage);
        uploader.task.start(uploadPackage);
    }
}
