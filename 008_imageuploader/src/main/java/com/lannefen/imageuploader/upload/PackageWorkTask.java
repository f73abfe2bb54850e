/*
 * Binds one package to the PackageUploader that sends it, so that starting this task on the work
 * thread hands that package to PackageUploader.upload.
 */
package com.lannefen.imageuploader.upload;

/**
 * Body of the package uploader's work thread.
 */
final class PackageWorkTask implements Runnable {
    private final PackageUploader uploader;
    private final UploadPackage uploadPackage;

    PackageWorkTask(PackageUploader uploader, UploadPackage uploadPackage) {
        this.uploader = uploader;
        this.uploadPackage = uploadPackage;
    }

    public final void run() {
        uploader.upload(uploadPackage);
    }
}
