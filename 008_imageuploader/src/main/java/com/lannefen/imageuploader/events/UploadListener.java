package com.lannefen.imageuploader.events;

import com.lannefen.imageuploader.upload.UploadException;
import com.lannefen.imageuploader.upload.UploadPackage;

import java.util.EventListener;

/**
 * Hears of an upload run from the uploader's threads: its start and end, each package and
 * request, the progress and the errors.
 */
public interface UploadListener extends EventListener {
    /**
     * The run starts. An UploadException stops it before anything is sent.
     */
    void onUploadStarted() throws UploadException;

    /**
     * Every package was sent; code and response are the last package's.
     */
    void onUploadFinished(int code, String response);

    /**
     * The run failed or was cancelled with an error code (see Uploader.runUpload).
     */
    void onFileError(int code, int status, String response, String details);

    void onProgress(float percent, int files, int totalFiles, long bytes, long totalBytes);

    /**
     * The transfer of the current package restarts from zero, as before a retry.
     */
    void onProgressCompleted();

    void onPackageStarted(UploadPackage uploadPackage);

    /**
     * The server answered the package's last request. Returning false fails the package with code
     * 18.
     */
    boolean onPackageUploaded(UploadPackage uploadPackage, String response);

    /**
     * A new request of the package is begun, before its fields are written.
     */
    void onPackageCancelled();

    /**
     * One request of a package was sent; status and response are the server's.
     */
    void onFileUploaded(int status, String response);
}
