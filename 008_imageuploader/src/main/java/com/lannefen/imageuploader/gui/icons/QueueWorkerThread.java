package com.lannefen.imageuploader.gui.icons;

final class QueueWorkerThread extends Thread
    {
    private DownloadQueue owner;

    QueueWorkerThread(DownloadQueue owner)
      {
      this.owner = owner;
      }

    /**
     * Takes items in order until pending is empty. It then clears owner.worker so that flush
     * can start a new thread.
     */
    public final void run()
      {
      while (true)
        {
        WatermarkImage image;
        synchronized (owner)
          {
          if (owner.pending.isEmpty())
            {
            owner.worker = null;
            return;
            }
          image = (WatermarkImage) owner.pending.remove(0);
          }
        owner.download(image);
        }
      }
    }
