/*
 * Turns bytes written for a package into progress on slot 1 of that package's weighted progress,
 * scaled to source file sizes unless the basis is ByPackageSize.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.util.ProgressBasis;

import java.util.EventListener;

public class PackageProgressReporter implements EventListener {

    final UploadPackage uploadPackage;

    public void reportProgress(int currentFileIndex, long uploaded) {
        long total = uploadPackage.getEffectiveSize();
        // For example, 500 of 1000 request bytes with 4000 file bytes reports 2000.
        long effectiveDone = uploadPackage.sizeMode == ProgressBasis.ByPackageSize ? (long)uploaded : (long)((float)uploaded / uploadPackage.totalSize * total);
        uploadPackage.progress.onProgress(1, uploaded,
                uploadPackage.totalSize, new ProgressInfo(currentFileIndex, uploadPackage.files.size(), effectiveDone, total));
    }

    PackageProgressReporter(UploadPackage sender) {
        uploadPackage = sender;
    }
}
