package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.events.UploadListener;
import com.lannefen.imageuploader.licensing.HttpsDeniedException;
import com.lannefen.imageuploader.licensing.NoLicenseKeyFoundException;
import com.lannefen.imageuploader.licensing.TooLargeThumbnailException;
import com.lannefen.imageuploader.util.ExceptionLogger;

import java.util.ArrayList;

final class UploadWorker
  implements java.lang.Runnable
{
  UploadWorker(Uploader manager)
  {
    this.manager = manager;
  }

  public final void run()
  {
    // A fresh task and dispatcher are made for each run.
    manager.task = new PackageUploader(manager.context);
    manager.task.listener = new PackageUploaderHandler(manager);

    manager.queue = new ChunkUploader(manager.context);
    manager.queue.listener = new ChunkUploaderHandler(manager);

    try
    {
      if (!manager.checkMinItems())
        return;

      manager.completedItems.clear();

      manager.progressTracker.reset();
      manager.lastCode = -1;
      manager.lastMessage = "";

      for (UploadListener listener : (ArrayList<UploadListener>) manager.listeners)
        listener.onUploadStarted();

      boolean isFirstCall = true;
      // Runs at least once even with an empty queue, and repeats while items remain, such as items
      // added during a pass.
      while (!manager.items.isEmpty() || isFirstCall)
      {
        isFirstCall = false;
        ImageEntry items[] =
            (ImageEntry[]) manager.items
                .toArray(new ImageEntry[manager.items.size()]);
        // Set to the snapshot size; onPackageUploaded lowers it as packages finish.
        manager.pendingCount = items.length;

        long bytesTotal = 0;
        for (ImageEntry item : items)
          bytesTotal += item.getFileSize();

        manager.progressTracker.beginPackage(manager.pendingCount, bytesTotal);
        // -1 means no item is current yet.
        manager.progressTracker.startPackage(-1);

        manager.queue.upload(items);

        manager.task.waitForCompletion();      
        
        // A task error ends the loop and is handled by the catches below.
        if (manager.task.getFailure() != null)
          throw manager.task.getFailure();
      }

      for (UploadListener listener : (ArrayList<UploadListener>) manager.listeners)
        listener.onUploadFinished(manager.lastCode, manager.lastMessage);

      // Items added during the run start another worker.
      if (manager.context.showToolbar.getValue() && !manager.items.isEmpty()){
        manager.startThread();
      }
    }
    catch (InterruptedException interruptedException)
    {
      manager.context.uploaderHelper
          .log("upload was canceled by user.");
      manager.abort();
      ExceptionLogger.logException(interruptedException);
      for (UploadListener listener : (ArrayList<UploadListener>) manager.listeners)
      {
        // Code 9 signals cancellation.
        listener.onFileError(9, 0, "", "");
      }
    }
    catch (TooLargeThumbnailException e) {
      // Listener codes: 99 thumbnail too large, 3 bad URL, 14 HTTPS refused, 13 no key, 2 missing
      // resource, 0 any other error.
      manager.notifyListeners(99, -1, "", "");
    }
    catch (UploadException e) {
      manager.context.uploaderHelper.logException(e);
      manager.notifyListeners(e.errorCode, e.httpStatus, e.response, e.details);
    }
    catch (java.net.MalformedURLException malfUrl)
    {
      manager.context.uploaderHelper.logException(malfUrl);
      manager.notifyListeners(3, -1, "", malfUrl.getMessage());
    }
    catch (HttpsDeniedException e) {
      manager.notifyListeners(14, -1, "", e.getMessage());
    }
    catch (NoLicenseKeyFoundException e) {
      manager.notifyListeners(13, -1, "", e.getMessage());
    }
    catch (ResourceNotFoundException e) {
      manager.context.uploaderHelper.logException(e);
      manager.notifyListeners(2, 0, e.getResourceName(), "");
    }
    catch (Exception ex)
    {
      manager.context.uploaderHelper.logException(ex);
      // Stops the task before reporting, so no further batches run.
      manager.abort();
      manager.notifyListeners(0, 0, "", ex.getMessage());
    }

    // Reached after completion or a handled error; the manager drops its task and dispatcher so
    // the next run starts afresh.
    manager.task.shutdownConnections();
    manager.task = null;
    manager.queue = null;
  }

  private Uploader manager;
}
