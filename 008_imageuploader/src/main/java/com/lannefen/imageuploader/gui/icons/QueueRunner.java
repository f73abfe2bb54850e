package com.lannefen.imageuploader.gui.icons;

import com.lannefen.imageuploader.config.UploaderConfig;

/**
 * Starts the download worker of the starter's queue. It runs inside PrivilegedQueueStarter, so the
 * worker thread is made with the applet's own permissions.
 */
final class QueueRunner
    {
    private final PrivilegedQueueStarter starter;

    QueueRunner(PrivilegedQueueStarter starter)
      {
      this.starter = starter;
      }

    public final void start(UploaderConfig propertyHolder)
      {
      propertyHolder.uploaderHelper.log("starting downloads: " + starter.owner.pending.size() + " pending");
      starter.owner.flush();
      }
    }
