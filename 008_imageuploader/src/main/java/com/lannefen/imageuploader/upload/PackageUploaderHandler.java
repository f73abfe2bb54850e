/*
 * Relays PackageUploader's report that a package run has ended, whether it succeeded or failed, to
 * the static Uploader.onPackageUploaded, passing the Uploader that owns this handler.
 */
package com.lannefen.imageuploader.upload;

final class PackageUploaderHandler implements WorkListener {
    private final Uploader uploader;

    PackageUploaderHandler(Uploader uploader) {
        this.uploader = uploader;
    }

    public final void onPackageFinished(UploadPackage uploadPackage) {
        Uploader.onPackageUploaded(uploader, uploadPackage);
    }
}
