package com.lannefen.imageuploader.upload;

/**
 * Receives the packages that ChunkUploader builds.
 */
interface PackageCallback {
    /**
     * The package exists but holds no request yet.
     */
    void onPackageCreated(UploadPackage uploadPackage);

    /**
     * The package is complete and is to be sent.
     */
    void sendPackage(UploadPackage uploadPackage);
}
