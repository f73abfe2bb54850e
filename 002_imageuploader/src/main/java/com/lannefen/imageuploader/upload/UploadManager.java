/*
 * Holds the upload queue and the state it shares with one UploadWorker thread. Callers add
 * ImageFile items and start a worker. The worker snapshots pendingItems, sets completedCount to
 * the snapshot size and dispatches it. batchCompleted then moves finished items out of the queue,
 * or requeues a failed batch. Listeners in the public list receive start, error and finish events.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.ImageFile;
import com.lannefen.imageuploader.UploadState;
import com.lannefen.imageuploader.events.UploadListener;
import com.lannefen.imageuploader.settings.UploaderConfig;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Класс для управления процессом загрузки фотографий на сервер.
 * 
 */
public final class UploadManager
  implements java.beans.PropertyChangeListener
{
  /**
   * Конструктор класса.
   * 
   * @param context
   *          Настройки управляющего компонента.
   */

  public UploadManager(UploaderConfig context)
  {
    this.context = context;
    this.pendingItems = Collections.synchronizedList(new ArrayList());
    this.progress = new ProgressReporter(this);
    completedCount = 0;
    finishedItems = new ArrayList();
  }

  final UploaderConfig getContext()
  {
    return context;
  }

  /**
   * Количество невыгруженных элементов в очереди на загрузку.
   */
  public final synchronized int getRemainingCount()
  {
    // Counts items added after the current round's snapshot: with 5 snapshotted and 2 added, 7 - 5
    // = 2. After a 3-item batch succeeds, 4 - 2 = 2 still.
    return Math.max(0, pendingItems.size() - completedCount);
  }

  /**
   * Размер невыгруженных фотографий из очереди на загрузку.
   */
  public final synchronized long getRemainingSize()
  {
    long size = 0;
    // Starts at completedCount because the later indexes hold the items appended after the
    // snapshot.
    for (int i = completedCount; i < pendingItems.size(); i++)
      size += ((ImageFile) pendingItems.get(i)).getSizeValue();
    return size;
  }

  public final synchronized void addItems(List items)
  {
    pendingItems.addAll(items);
  }

  public final synchronized void startWorker()
  {
    // Each call starts a new thread; the worker itself calls this again when items remain.
    Thread worker = new Thread(new UploadWorker(this), "Uploader work thread");
    worker.setPriority(java.lang.Thread.MIN_PRIORITY);
    worker.start();
  }

  final synchronized boolean checkQueueLimit()
  {
    boolean isQueueLimitOk = true;
    // The queue is shorter than the configured minimum
    if (pendingItems.size() < context.minFileSize.intValue())
    {
      isQueueLimitOk = false;
      notifyListeners(1, 0,
          "", "");
    }
    return isQueueLimitOk;
  }

  final void interruptWorker()
  {
    // task is null outside a worker run; an interrupt while waiting is ignored.
    if (task != null)
    {
      try {
        task.cancel();
        task.waitForCompletion();
      }
      catch (InterruptedException e) {
      }
    }
  }

  public final void propertyChange(PropertyChangeEvent propertyChangeEvent)
  {
    // Read once into a local, since the worker sets resultHandler to null when it ends.
    ResultDispatcher handler = resultHandler;
    if (handler != null)
      handler.abort((Exception) null);
  }

  UploadTask task;
  ResultDispatcher resultHandler;
  int lastCode;
  String lastMessage;

  public ArrayList listeners = new ArrayList();

  final void notifyListeners(int code, int subCode, String message, String arg)
  {
    for (UploadListener listener : (ArrayList<UploadListener>) listeners)
      listener.onUploadError(code, subCode, message, arg);
  }

  final void batchCompleted(UploadBatch batch)
  {
    if (task.getError() != null)
    {
      // Put the items of a failed batch back into the queue
      for (ImageFile item : (List<ImageFile>) batch.getItems())
        item.setState(UploadState.Queued);
      resultHandler.abort(task.getError());
    }
    else
    {
      finishedItems.addAll(batch.getItems());
      pendingItems.removeAll(batch.getItems());
      // Keeps completedCount in step with the shrinking queue, so getRemainingCount and
      // getRemainingSize still skip the snapshot items.
      completedCount -= batch.getItems().size();
      // The last batch carries the final server response
      if (batch.index == batch.count - 1)
      {
        lastMessage = batch.getResponse().getMessage();
        lastCode = batch.getResponse().getCode();
      }
    }
    batch.finish();
  }

  final UploaderConfig context;
  ProgressReporter progress;
  final List pendingItems;
  int completedCount;
  public final ArrayList finishedItems;
}
