package com.lannefen.imageuploader.upload;

/**
 * File and byte counts that go with a progress report. completed marks a report that puts the
 * transfer back to its start.
 */
public final class ProgressInfo {
    public int uploadedFiles;
    public int totalFiles;
    public long uploadedBytes;
    public long totalBytes;
    public boolean completed;

    public ProgressInfo(int uploadedFiles, int totalFiles, long uploadedBytes, long totalBytes) {
        this(uploadedFiles, totalFiles, uploadedBytes, totalBytes, false);
    }

    public ProgressInfo(int uploadedFiles, int totalFiles, long uploadedBytes, long totalBytes, boolean completed) {
        this.uploadedFiles = uploadedFiles;
        this.totalFiles = totalFiles;
        this.uploadedBytes = uploadedBytes;
        this.totalBytes = totalBytes;
        this.completed = completed;
    }
}
