/*
 * Collects download requests and processes them in order on at most one background thread at a
 * time. Requests enter pending under the queue's lock. flush starts a QueueWorkerThread only when
 * work is waiting and no worker exists, and that thread clears worker under the same lock once the
 * list is empty. Each item is fetched by a new FileDownloader.
 */
package com.lannefen.imageuploader.gui.icons;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.util.DrawMode;

import java.security.AccessController;
import java.util.ArrayList;

public class DownloadQueue
{
    UploaderConfig propertyHolder;
    ArrayList pending;
    Thread worker = null;

    public DownloadQueue(UploaderConfig propertyHolder)
      {
      this.propertyHolder = propertyHolder;
      pending = new ArrayList();
      }

    private synchronized void enqueue(WatermarkImage image)
      {
      if (image != null)
        pending.add(image);
      }

    /**
     * Requests with no URL, listener or file name are dropped without notice, so no callback ever
     * fires for them.
     */
    public final synchronized void queueDownload(String url, DownloadListener listener, String fileName, DrawMode mode)
      {
      if ((url != null) && (url.length() > 0) && (listener != null) && (fileName != null) && (fileName.length() > 0))
        {
        enqueue(new WatermarkImage(url, listener, fileName, mode));
        }
      }

    public final synchronized void flush()
      {
      if (pending.size() <= 0)
        {
        return;
        }
      if (worker != null)
        {
        return;
        }
      worker = new QueueWorkerThread(this);
      worker.start();
      }
    
    public final void refresh()
    {
        AccessController.doPrivileged( new PrivilegedQueueStarter(this) );
    }
       

    public final void download(WatermarkImage image)
      {
      FileDownloader downloader;
      downloader = new FileDownloader(propertyHolder);
      downloader.download(image);
      }

    /**
     * Matches only space, tab, carriage return and line feed.
     */
    public static boolean isWhitespace(char character)
    {
        return (character == 32 || character == 9 || character == 13 || character == 10);
    }

    private DownloadQueue()
        {
        }

}
