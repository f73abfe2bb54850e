/*
 * Runs uploads in the background. startThread runs an UploadWorker on a new low-priority thread,
 * and runUpload builds a PackageUploader and a ChunkUploader with handlers, then hands snapshots
 * of the queued items to the chunk uploader until the list is empty. Confirmed packages come back
 * through onPackageUploaded, which drops their items, or on failure re-queues them and interrupts
 * the chunk uploader. items is a synchronized list used by several threads, and pendingCount
 * counts the items of the current pass not yet confirmed.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.ItemState;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.events.UploadListener;
import com.lannefen.imageuploader.licensing.HttpsDeniedException;
import com.lannefen.imageuploader.licensing.NoLicenseKeyFoundException;
import com.lannefen.imageuploader.licensing.TooLargeThumbnailException;
import com.lannefen.imageuploader.util.ExceptionLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class Uploader implements PropertyChangeListener {
    public ArrayList listeners = new ArrayList();
    final List items;
    final UploaderConfig context;
    PackageUploader task;
    ChunkUploader queue;
    UploadProgressTracker progressTracker;
    /**
     * Items at index pendingCount and above are those added after the current pass took its
     * snapshot, because confirmed items are removed from the front part.
     */
    int pendingCount;
    String lastMessage;
    int lastCode;
    /**
     * Cleared at the start of each run and filled with the files of confirmed packages;
     * UploadProgressTracker counts and sums them.
     */
    public final ArrayList completedItems;

    public Uploader(UploaderConfig context) {
        this.context = context;
        this.items = Collections.synchronizedList(new ArrayList());
        this.progressTracker = new UploadProgressTracker(this);
        this.pendingCount = 0;
        this.completedItems = new ArrayList();
    }

    final UploaderConfig getContext() {
        return this.context;
    }

    public final synchronized int getRemainingCount() {
        int remaining;
        // For example, 10 items with 7 pending gives 3; a negative result is clamped to 0.
        return (remaining = this.items.size() - this.pendingCount) < 0 ? 0 : remaining;
    }

    public final synchronized long getRemainingBytes() {
        long total = 0L;

        // Sums only the items added after the pass began, matching getRemainingCount.
        for (int i = this.pendingCount; i < this.items.size(); ++i) {
            total += ((ImageEntry) this.items.get(i)).getFileSize();
        }

        return total;
    }

    public final synchronized void addItems(List newItems) {
        this.items.addAll(newItems);
    }

    public final synchronized void startThread() {
        Thread thread;
        (thread = new Thread(new UploadWorker(this), "Uploader work thread")).setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    public final void propertyChange(PropertyChangeEvent event) {
        // Reads the field once, so the null check and the call use the same reference even if
        // endRun clears it meanwhile. Any property change then interrupts the running chunk upload
        // with no cause.
        ChunkUploader queue = this.queue;
        if (queue != null) {
            queue.interrupt((Exception) null);
        }

    }

    final synchronized boolean checkMinItems() {
        // Below the configured minimum, listeners get error code 1 and the run ends without
        // uploading.
        if (this.items.size() < this.context.minFileCount.getValue()) {
            this.notifyListeners(1, 0, "", "");
            return false;
        } else {
            return true;
        }
    }

    final void abort() {
        if (this.task != null) {
            try {
                // Clears the current thread's interrupt flag before cancelling the task and
                // waiting for it; any exception here is ignored.
                Thread.interrupted();
                this.task.cancel();
                this.task.waitForCompletion();
            } catch (Exception e) {
            }
        }

    }

    final void notifyListeners(int code, int status, String response, String message) {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            UploadListener listener;
            (listener = (UploadListener) iterator.next()).onFileError(code, status, response, message);
        }

    }

    static void runUpload(Uploader uploader) {
        // Each run gets a fresh task and queue, whose handlers report back to this uploader.
        uploader.task = new PackageUploader(uploader.context);
        uploader.task.listener = new PackageUploaderHandler(uploader);
        uploader.queue = new ChunkUploader(uploader.context);
        uploader.queue.listener = new ChunkUploaderHandler(uploader);
        try {
            // declare the checked exceptions handled below
            if (false) {
                throw (InterruptedException) null;
            }
            if (false) {
                throw (TooLargeThumbnailException) null;
            }
            if (false) {
                throw (MalformedURLException) null;
            }
            if (false) {
                throw (HttpsDeniedException) null;
            }
            if (false) {
                throw (NoLicenseKeyFoundException) null;
            }
            if (false) {
                throw (ResourceNotFoundException) null;
            }
            if (!uploader.checkMinItems()) {
                // endRun still has to run here, because the task was already created.
                endRun(uploader);
                return;
            }
            // Resets per-run state; lastCode stays -1 unless a last package is confirmed.
            uploader.completedItems.clear();
            uploader.progressTracker.reset();
            uploader.lastCode = -1;
            uploader.lastMessage = "";
            Iterator startIterator = uploader.listeners.iterator();

            while (startIterator.hasNext()) {
                UploadListener listener;
                (listener = (UploadListener) startIterator.next()).onUploadStarted();
            }

            boolean firstPass = true;
            // firstPass makes the loop run at least once, even with an empty list. Items added
            // during a pass stay in the list and cause another pass.
            while (!uploader.items.isEmpty() || firstPass) {
                firstPass = false;
                ImageEntry[] entries = (ImageEntry[]) uploader.items.toArray(new ImageEntry[uploader.items.size()]);
                // All snapshot items count as pending until their packages are confirmed.
                uploader.pendingCount = entries.length;
                long totalBytes = 0L;
                for (int i = 0; i < entries.length; i++) {
                    totalBytes += entries[i].getFileSize();
                }
                uploader.progressTracker.beginPackage(uploader.pendingCount, totalBytes);
                // A negative count means no package-level progress is kept for this pass.
                uploader.progressTracker.startPackage(-1);
                uploader.queue.upload(entries);
                // Waits for the package task before checking the list again.
                uploader.task.waitForCompletion();
            }

            Iterator finishIterator = uploader.listeners.iterator();

            while (finishIterator.hasNext()) {
                UploadListener listener;
                (listener = (UploadListener) finishIterator.next()).onUploadFinished(uploader.lastCode, uploader.lastMessage);
            }

            // items added during the upload are sent by a new run
            if (uploader.context.enableInstantUpload.getValue() && !uploader.items.isEmpty()) {
                endRun(uploader);
                uploader.startThread();
                return;
            }
        } catch (InterruptedException e) {
            // Cancellation aborts the running task and reports code 9 to every listener.
            uploader.context.uploaderHelper.log("upload was canceled by user.");
            uploader.abort();
            ExceptionLogger.logException(e);
            Iterator cancelIterator = uploader.listeners.iterator();

            while (cancelIterator.hasNext()) {
                UploadListener listener;
                (listener = (UploadListener) cancelIterator.next()).onFileError(9, 0, "", "");
            }
        } catch (TooLargeThumbnailException e) {
            // Each failure below maps to an onFileError code: 99 here, the exception's own code
            // and HTTP status for UploadException, and status -1 for the URL, HTTPS and license
            // cases.
            uploader.notifyListeners(99, -1, "", "");
        } catch (UploadException e) {
            uploader.context.uploaderHelper.logException(e);
            uploader.notifyListeners(e.errorCode, e.httpStatus, e.response, e.details);
        } catch (MalformedURLException e) {
            uploader.context.uploaderHelper.logException(e);
            uploader.notifyListeners(3, -1, "", e.getMessage());
        } catch (HttpsDeniedException e) {
            uploader.notifyListeners(14, -1, "", e.getMessage());
        } catch (NoLicenseKeyFoundException e) {
            uploader.notifyListeners(13, -1, "", e.getMessage());
        } catch (ResourceNotFoundException e) {
            uploader.context.uploaderHelper.logException(e);
            // The missing resource's name goes in the response slot, with code 2.
            uploader.notifyListeners(2, 0, e.getResourceName(), "");
        } catch (Exception e) {
            uploader.context.uploaderHelper.logException(e);
            // Any other exception also aborts the task and reports code 0 with its message.
            uploader.abort();
            uploader.notifyListeners(0, 0, "", e.getMessage());
        }
        // Reached after a normal finish and after any caught failure; the two early returns call
        // endRun themselves.
        endRun(uploader);
    }

    /**
     * Shuts down the run's connections and lets go of its task and queue.
     */
    private static void endRun(Uploader uploader) {
        uploader.task.shutdownConnections();
        uploader.task = null;
        uploader.queue = null;
    }

    static void onPackageUploaded(Uploader uploader, UploadPackage uploadPackage) {
        // On a task failure the package's files go back to Queued and stay in items, and the chunk
        // uploader is interrupted with that failure.
        if (uploader.task.getFailure() != null) {
            Iterator fileIterator = uploadPackage.getFiles().iterator();

            while (fileIterator.hasNext()) {
                ImageEntry entry;
                (entry = (ImageEntry) fileIterator.next()).setState(ItemState.Queued);
            }

            uploader.queue.interrupt(uploader.task.getFailure());
        } else {
            uploader.completedItems.addAll(uploadPackage.getFiles());
            // Removal and the pendingCount decrement happen under the uploader lock, so the
            // synchronized remaining-count methods never see one without the other. For example, a
            // pass of 10 with a confirmed package of 4 leaves pendingCount at 6.
            synchronized (uploader) {
                uploader.items.removeAll(uploadPackage.getFiles());
                uploader.pendingCount -= uploadPackage.getFiles().size();
            }
            // the server's answer to the last package is the result of the whole upload
            if (uploadPackage.index == uploadPackage.count - 1) {
                uploader.lastMessage = uploadPackage.getLastRequest().getResponseBody();
                uploader.lastCode = uploadPackage.getLastRequest().getResponseCode();
            }
        }
        // The package is cleared whether it succeeded or failed.
        uploadPackage.clear();
    }
}
