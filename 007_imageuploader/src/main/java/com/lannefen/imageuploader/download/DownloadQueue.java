/*
 * Runs download tasks one at a time on a background thread that is created when needed and ends
 * once the queue is empty. The queue and worker are guarded by this object's monitor. addTask and
 * startWorker are synchronized, and the worker takes each task under the same lock but downloads
 * outside it, so tasks can be added while a download runs.
 */
package com.lannefen.imageuploader.download;

import com.lannefen.imageuploader.interfaces.ImageDataListener;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;

import java.util.ArrayList;

public final class DownloadQueue implements ImageDataListener
{
    private ArrayList queue = new ArrayList();
    private Thread worker = null;
    private PropertyManager settings = null;

    protected final Thread createWorker()
    {
        final Thread workerCandidate = new Thread()
        {
            public final void run()
            {
                while (true)
                {
                    final DownloadTask currentTask;
                    synchronized (DownloadQueue.this)
                    {
                        if (queue.isEmpty())
                        {
                            // Clearing worker under the lock means a concurrent startWorker either
                            // sees this thread, which will still drain the queue, or starts a new
                            // one; there is never more than one worker.
                            worker = null;
                            return;
                        }
                        currentTask = (DownloadTask)  queue.remove(0);
                    }
					 DownloadQueue.this.downloadTask(currentTask);
                }
            }
        };
        return workerCandidate;
    }

    public final void downloadTask(final DownloadTask task)
    {
        // A fresh downloader per task, sharing only the settings.
        final HttpDownloader downloader = new HttpDownloader(settings);
        downloader.download(task);
    }

    public DownloadQueue(final PropertyManager manager)
    {
        settings = manager;
    }

    /**
     * With doNow false the task only waits until a later startWorker call.
     */
    public final synchronized void addTask(final DownloadTask task, final boolean doNow)
    {
        if (task != null)
            queue.add(task);
        if (doNow)
            startWorker();
    }

    public final void onImageData( final int errCode, final int sessionId, final String filename, final String originalFilename )
    {
        // Widens both int codes to long for the context's image data handler.
        settings.getContext().getImageDataHandler().handleImageData((long) errCode, (long) sessionId, filename, originalFilename);
    }


    public final synchronized void startWorker()
    {
        if (queue.size() <= 0)
            return;
        if (worker != null)
            return;
        worker = createWorker();
        worker.start();
    }
}
