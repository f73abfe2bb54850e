/*
 * Holds one package: its header values, its entries, its ordered list of requests, and a two-slot
 * weighted progress whose changes reach the package listener through UploadProgressRelay.
 * ChunkUploader fills it with addRequest. calculateSizes must run before sending, so that totals
 * and part offsets exist. clear releases and resets the requests and empties the package.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.util.ProgressBasis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class UploadPackage implements Iterable {// : Iterable<RequestBuilder>
    // package header fields
    public final String guid;
    public final int index;
    public final int count;
    // package progress
    public final WeightedProgress progress;
    public PackageProgressListener listener;
    // actual data
    private final ArrayList requests;
    final ArrayList files;
    /**
     * Sum of the requests' content lengths, set by calculateSizes and 0 before it runs.
     */
    long totalSize;
    /**
     * Decides whether progress totals count request bytes or source file sizes.
     */
    ProgressBasis sizeMode;

    public UploadPackage(String guid, int index, int count, List files, ProgressBasis sizeMode) {
        this.guid = guid;
        this.index = index;
        this.count = count;
        requests = new ArrayList();
        this.files = new ArrayList(files);
        totalSize = 0;
        this.sizeMode = sizeMode;
        // Two slots under this package's index; slot 1 carries transfer progress.
        progress = new WeightedProgress(index, 2);
        // forward progress to the upload listener
        progress.listener = new UploadProgressRelay(this);
    }

    public final void addRequest(RequestBuilder rb) {
        requests.add(rb);
    }

    public final java.util.Iterator iterator() {
        return requests.iterator();
    }

    public final RequestBuilder getLastRequest() {
        // Null while no request has been added.
        return requests.size() > 0 ? (RequestBuilder) requests.get(requests.size() - 1) : null;
    }

    public final List getFiles() {
        return Collections.unmodifiableList(files);
    }

    /**
     * The listener is dropped first, then every request is released and reset before both lists
     * are emptied.
     */
    public final void clear() {
        listener = null;
        for (Iterator it = requests.iterator(); it.hasNext(); ) {
            RequestBuilder rb;
            (rb = (RequestBuilder) it.next()).release();
            rb.reset();
        }
        requests.clear();
        files.clear();
        totalSize = 0;
    }

    public final void calculateSizes() {
        totalSize = 0;
        RequestBuilder node;
        for (Iterator it = iterator(); it.hasNext(); )
            totalSize += (long) (node = (RequestBuilder) it.next()).getContentLength();
        // set part (files) lengths
        long offset = 0;
        PackageProgressReporter reporter = new PackageProgressReporter(this);
        for (Iterator it = iterator(); it.hasNext(); )
            offset = (node = (RequestBuilder) it.next()).writeParts(offset, reporter);
    }

    public final long getEffectiveSize() {
        if (sizeMode == ProgressBasis.ByPackageSize)
            return totalSize;
        else {
            long total = 0;
            for (Iterator iterator = files.iterator(); iterator.hasNext(); ) {
                // In any other mode, the total is the sum of the entries' file sizes.
                total += ((ImageEntry) iterator.next()).getFileSize();
            }

            return total;
        }
    }

    public final void reportStarted() {
        // Sets slot 1 to zero done of 100 with the flag set to true; the retry handler calls this
        // before each retry.
        progress.onProgress(1, 0, 100.0f,
                new ProgressInfo(0, files.size(), 0, getEffectiveSize(), true));
    }

    public final void notifyInterrupted() {
        if (listener != null)
            listener.onPackageCancelled();
    }
}
