/*
 * Each package gets one of these as its listener in ChunkUploaderHandler, which calls
 * onPackageStart just before handing the package to the upload task.
 */
package com.lannefen.imageuploader.upload;

import java.util.EventListener;

/**
 * Notifies of upload start, progress, and success
 */
public interface PackageProgressListener extends EventListener {
    void onPackageStart(UploadPackage uploadPackage);

    boolean confirmPackage(UploadPackage uploadPackage, String packageText);

    void onPackageProgress(UploadPackage uploadPackage, float percent, ProgressInfo info);

    void onPackageCancelled();

    void onFileUploaded(int index, String fileHandle);
}
