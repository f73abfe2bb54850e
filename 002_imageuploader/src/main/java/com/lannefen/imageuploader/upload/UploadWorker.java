/*
 * Runs one upload session on the thread started by UploadManager.startWorker. It puts a fresh
 * UploadTask and ResultDispatcher on the manager. It then repeats snapshot, dispatch and wait
 * rounds until the shared queue is empty, and reports the outcome to listeners. Each failure type
 * becomes an onUploadError code, after which the task is disposed and both manager fields are
 * cleared.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.ImageFile;
import com.lannefen.imageuploader.events.UploadListener;
import com.lannefen.imageuploader.licensing.HttpsDeniedException;
import com.lannefen.imageuploader.licensing.NoLicenseKeyFoundException;
import com.lannefen.imageuploader.licensing.TooLargeThumbnailException;
import com.lannefen.imageuploader.util.Closer;

import java.util.ArrayList;

final class UploadWorker
  implements java.lang.Runnable
{
  UploadWorker(UploadManager manager)
  {
    this.manager = manager;
  }

  public final void run()
  {
    manager.task = new UploadTask(manager.context);
    manager.task.observer = new TaskObserver(manager);

    manager.resultHandler = new ResultDispatcher(manager.context);
    manager.resultHandler.observer = new ResultObserver(manager);

    try
    {
      if (!manager.checkQueueLimit())
      {
        manager.task.dispose();
        manager.task = null;
        manager.resultHandler = null;
        return;
      }

      manager.finishedItems.clear();

      manager.progress.reset();
      manager.lastCode = -1;
      manager.lastMessage = "";

      for (UploadListener listener : (ArrayList<UploadListener>) manager.listeners)
        listener.onUploadStarted();

      boolean isFirstCall = true;
      // isFirstCall makes one round run even with an empty queue; items added during a round keep
      // the loop going.
      while (!manager.pendingItems.isEmpty() || isFirstCall)
      {
        isFirstCall = false;
        ImageFile items[] =
            (ImageFile[]) manager.pendingItems
                .toArray(new ImageFile[manager.pendingItems.size()]);
        // completedCount equals the snapshot size, the base that batchCompleted decrements.
        manager.completedCount = items.length;

        long bytesTotal = 0;
        for (ImageFile item : items)
          bytesTotal += item.getSizeValue();

        manager.progress.setTotals(manager.completedCount, bytesTotal);
        manager.progress.setCurrentIndex(-1);

        manager.resultHandler.dispatch(items);

        // Blocks until the task ends; a task error is rethrown and mapped by the catches below.
        manager.task.waitForCompletion();      
        
        if (manager.task.getError() != null)
          throw manager.task.getError();
      }

      for (UploadListener listener : (ArrayList<UploadListener>) manager.listeners)
        listener.onUploadFinished(manager.lastCode, manager.lastMessage);

      // Items queued after the loop's last check get a new worker thread; the task is disposed
      // here because the return skips the cleanup at the end.
      if (manager.context.allowDragDrop.booleanValue() && !manager.pendingItems.isEmpty()){
        manager.task.dispose();
        manager.task = null;
        manager.resultHandler = null;
        manager.startWorker();
        return;
      }
    }
    catch (InterruptedException interruptedException)
    {
      manager.context.logger
          .info("upload was canceled by user.");
      // Cancels the task and waits for it before listeners get code 9.
      manager.interruptWorker();
      Closer.logException(interruptedException);
      for (UploadListener listener : (ArrayList<UploadListener>) manager.listeners)
      {
        listener.onUploadError(9, 0, "", "");
      }
    }
    catch (TooLargeThumbnailException e) {
      manager.notifyListeners(99, -1, "", "");
    }
    catch (UploadException e) {
      manager.context.logger.error(e);
      manager.notifyListeners(e.code, e.subCode, e.errorMessage, e.errorDetails);
    }
    catch (java.net.MalformedURLException malfUrl)
    {
      manager.context.logger.error(malfUrl);
      manager.notifyListeners(3, -1, "", malfUrl.getMessage());
    }
    catch (HttpsDeniedException e) {
      manager.notifyListeners(14, -1, "", e.getMessage());
    }
    catch (NoLicenseKeyFoundException e) {
      manager.notifyListeners(13, -1, "", e.getMessage());
    }
    catch (ResourceNotFoundException e) {
      manager.context.logger.error(e);
      manager.notifyListeners(2, 0, e.getResourceName(), "");
    }
    catch (Exception ex)
    {
      manager.context.logger.error(ex);
      // The task is cancelled before listeners get code 0 with the exception's message.
      manager.interruptWorker();
      manager.notifyListeners(0, 0, "", ex.getMessage());
    }

    // Shared cleanup after the normal end or any caught exception.
    manager.task.dispose();
    manager.task = null;
    manager.resultHandler = null;
  }

  private UploadManager manager;
}
