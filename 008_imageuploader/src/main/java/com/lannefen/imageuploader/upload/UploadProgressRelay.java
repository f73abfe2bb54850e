/*
 * Passes a package's weighted progress to the package listener as a percentage, so 250 of 1000
 * becomes 25.
 */
package com.lannefen.imageuploader.upload;

final class UploadProgressRelay implements ProgressListener {
    private UploadPackage uploadPackage;

    UploadProgressRelay(UploadPackage sender) {
        uploadPackage = sender;
    }

    public final void onProgress(int stage, float done, float total, ProgressInfo info) {
        if (uploadPackage.listener != null)
            uploadPackage.listener.onPackageProgress(uploadPackage, done / total * 100.0f, info);
    }
}
