package com.lannefen.imageuploader.upload;

/**
 * Told by PackageUploader when a package run has ended, whether it succeeded or failed.
 */
interface WorkListener {
    void onPackageFinished(UploadPackage uploadPackage);
}
