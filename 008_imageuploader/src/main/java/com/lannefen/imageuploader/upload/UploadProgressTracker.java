/*
 * Tracks upload progress on two levels of WeightedProgress. The overall level has three weighted
 * stages: items already completed, items in the current pass, and items added since that pass
 * began. A package level can be chained into it. The tracker also passes package events on to the
 * uploader's listeners. Uploader calls reset at the start of a run, then beginPackage and
 * startPackage for each pass; byte totals are used only in BySourceSize mode.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.events.UploadListener;
import com.lannefen.imageuploader.util.ProgressBasis;

import java.util.Iterator;

final class UploadProgressTracker implements PackageProgressListener {
    /**
     * Stage numbers of the overall progress; the weights set on them are item counts.
     */
    private static int IDLE_STATE = 0;
    static int PACKAGE_STAGE = 1;
    static int ITEM_STAGE = 2;
    private long totalPackageBytes = 0L;
    final WeightedProgress overallProgress;
    final Uploader uploader;
    private WeightedProgress packageProgress;

    public UploadProgressTracker(Uploader uploader) {
        this.uploader = uploader;
        this.overallProgress = new WeightedProgress(-1, 3);
        this.overallProgress.listener = new ProgressListenerAdapter(this);
        this.reset();
    }

    public final void reset() {
        this.overallProgress.setWeight(IDLE_STATE, 0);
        this.overallProgress.setWeight(PACKAGE_STAGE, 0);
        this.overallProgress.setWeight(ITEM_STAGE, 0);
        // With no package progress, isPackageActive returns false until startPackage gets a
        // non-negative count.
        this.packageProgress = null;
    }

    public final boolean isPackageActive() {
        return this.packageProgress != null;
    }

    /**
     * A negative count, as Uploader passes, clears the package level. Otherwise the new package
     * level reports into the overall progress, with the byte total stored by beginPackage in
     * BySourceSize mode and -1 otherwise.
     */
    public final void startPackage(int packageCount) {
        if (packageCount < 0) {
            this.packageProgress = null;
        } else {
            this.packageProgress = new WeightedProgress(PACKAGE_STAGE, packageCount);
            this.packageProgress.listener = this.overallProgress;
            if (this.uploader.getContext().progressBytesMode.getValue() == ProgressBasis.BySourceSize) {
                this.packageProgress.setTotalSize(this.totalPackageBytes);
            } else {
                this.packageProgress.setTotalSize(-1L);
            }
        }
    }

    /**
     * Stores the pass's byte total for startPackage and weights the stages by item count. For
     * example, 4 completed and 6 in the pass give weights 4 and 6; the completed stage is reported
     * full and the pass stage at 0%.
     */
    public final void beginPackage(int itemCount, long totalBytes) {
        this.totalPackageBytes = totalBytes;
        int completedCount = this.uploader.completedItems.size();
        long bytes = 0L;
        if (this.uploader.getContext().progressBytesMode.getValue() == ProgressBasis.BySourceSize) {
            ImageEntry entry;
            // Sums the source sizes of completed items, only in BySourceSize mode; otherwise their
            // bytes stay 0.
            for (Iterator iterator = this.uploader.completedItems.iterator(); iterator.hasNext(); bytes += entry.getFileSize()) {
                entry = (ImageEntry) iterator.next();
            }
        }

        this.overallProgress.setWeight(IDLE_STATE, completedCount);
        this.overallProgress.setWeight(PACKAGE_STAGE, itemCount);
        // Skipped when nothing has completed yet, since that stage's weight is then 0.
        if (completedCount > 0) {
            this.overallProgress.onProgress(IDLE_STATE, 100.0F, 100.0F, new ProgressInfo(completedCount, completedCount, bytes, bytes));
        }

        bytes = 0L;
        if (this.uploader.getContext().progressBytesMode.getValue() == ProgressBasis.BySourceSize) {
            bytes = totalBytes;
        }

        this.overallProgress.onProgress(PACKAGE_STAGE, 0.0F, 100.0F, new ProgressInfo(0, itemCount, 0L, bytes));
    }

    public final void onPackageStart(UploadPackage uploadPackage) {
        Iterator iterator = this.uploader.listeners.iterator();

        while (iterator.hasNext()) {
            UploadListener listener;
            (listener = (UploadListener) iterator.next()).onPackageStarted(uploadPackage);
        }

    }

    public final void onPackageProgress(UploadPackage uploadPackage, float percent, ProgressInfo info) {
        // Each update first refreshes the third stage with the count, and in BySourceSize mode the
        // bytes, of items added after the pass began, reported at 0%.
        int remainingCount = this.uploader.getRemainingCount();
        this.overallProgress.setWeight(ITEM_STAGE, remainingCount);
        long remainingBytes = 0L;
        if (this.uploader.getContext().progressBytesMode.getValue() == ProgressBasis.BySourceSize) {
            remainingBytes = this.uploader.getRemainingBytes();
        }

        this.overallProgress.onProgress(ITEM_STAGE, 0.0F, 100.0F, new ProgressInfo(0, remainingCount, 0L, remainingBytes));
        if (this.uploader.getContext().progressBytesMode.getValue() == ProgressBasis.BySourceSize) {
            // Replaces the byte total with the whole pass's source size, which also changes the
            // caller's info object.
            info.totalBytes = this.totalPackageBytes;
        }

        this.packageProgress.onProgress(uploadPackage.index, percent, 100.0F, new ProgressInfo(info.uploadedFiles, info.totalFiles, info.uploadedBytes, info.totalBytes, info.completed));
    }

    /**
     * Marks the package as 100% with its file count and effective size.
     */
    public final boolean confirmPackage(UploadPackage uploadPackage, String response) {
        int fileCount = uploadPackage.getFiles().size();
        long packageSize;
        ProgressInfo info = new ProgressInfo(fileCount, fileCount, packageSize = uploadPackage.getEffectiveSize(), packageSize);
        this.packageProgress.onProgress(uploadPackage.index, 100.0F, 100.0F, info);
        // In ByPackageSize mode the stored info for this package is then kept with zero bytes.
        if (this.uploader.getContext().progressBytesMode.getValue() == ProgressBasis.ByPackageSize) {
            info.totalBytes = 0L;
            info.uploadedBytes = 0L;
            this.packageProgress.setInfo(uploadPackage.index, info);
        }

        // Returns true only if every listener accepts the package. The first listener that returns
        // false stops the loop, and the rest are not called. With no listeners the result is true.
        Iterator iterator = this.uploader.listeners.iterator();

        UploadListener listener;
        do {
            if (!iterator.hasNext()) {
                return true;
            }
        } while ((listener = (UploadListener) iterator.next()).onPackageUploaded(uploadPackage, response));

        return false;
    }

    public final void onPackageCancelled() {
        Iterator iterator = this.uploader.listeners.iterator();

        while (iterator.hasNext()) {
            UploadListener listener;
            (listener = (UploadListener) iterator.next()).onPackageCancelled();
        }

    }

    public final void onFileUploaded(int index, String response) {
        Iterator iterator = this.uploader.listeners.iterator();

        while (iterator.hasNext()) {
            UploadListener listener;
            (listener = (UploadListener) iterator.next()).onFileUploaded(index, response);
        }

    }

    static int getIdleStage() {
        return IDLE_STATE;
    }
}
