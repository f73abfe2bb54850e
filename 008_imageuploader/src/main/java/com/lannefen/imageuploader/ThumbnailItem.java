/*
 * Base for one file shown as a thumbnail. The constructor reads the file's name, size,
 * modification time, path and date text once, and creates a single load task. The icon getters and
 * getPath queue that task on the imaging bridge on demand, and the task fills the icons and
 * notifies listeners. State changes notify the same listener list, and release cancels the task
 * and clears the listeners.
 */
package com.lannefen.imageuploader;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.Icon;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.tasks.Job;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.ValueHolder;

public abstract class ThumbnailItem {

  protected final File file;

  protected final UploaderConfig context;

  private final String digest;

  private final String displayName;

  private final String fileName;

  protected final long fileSize;

  private final long lastModified;

  Icon thumbnail;

  Icon preview;

  private String dateText;

  private String pathText;

  private Job loader;

  protected ItemState state;

  protected ArrayList listeners = new ArrayList();
  
  protected ThumbnailItem(File file, UploaderConfig context) {
    this.file = file;
    this.context = context;

    // A fresh identifier per item, so two items for the same file still have different digests.
    digest = ExceptionLogger.generateId();

    state = ItemState.Default;

    displayName = ExceptionLogger.getFileSystemView().getSystemDisplayName(this.file);
    fileName = this.file.getName();
    // Size and modification time are captured once; later changes to the file are not seen by this
    // item.
    fileSize = this.file.length();
    lastModified = this.file.lastModified();

    pathText = ExceptionLogger.formatPath(this.file);
    // Short date and time style in the default locale, computed once from the captured
    // modification time.
    dateText = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()).format(new Date(lastModified));

    // One task per item, reused by every ensureLoaded and getPath call.
    loader = new ThumbnailLoadTask(this);
  }
  
  public ImageEntry getParentControl() {
    return null;
  }

  public FolderItem getInfo() {
    return null;
  }

  public final File getFile() {
    return file;
  }

  public final String getDigest() {
    return digest;
  }

  public final String getDisplayName() {
    return displayName;
  }

  public final String getFileName() {
    return fileName;
  }

  public final void ensureLoaded() {
    // Queues the task only while its status is -1; once the task's run sets it to 0, further calls
    // no longer queue it.
    if (loader.getStatus() == -1) context.imagingBridge.enqueue(loader);
  }

  /**
   * Returns at once, so the icon may still be null until the load task has filled it.
   */
  public final Icon getThumbnail() {
    ensureLoaded();
    return thumbnail;
  }

  public final Icon getPreview() {
    ensureLoaded();
    return preview;
  }

  public void onPaneChanged(ThumbnailType paneId) {
  }

  public void onPaneRemoved(ThumbnailType paneId) {
  }

  public BufferedImage getPaneImage(ThumbnailType paneId) {
    return null;
  }

  public BufferedImage getThumbnailImage(Dimension d) {
    return null;
  }

  public abstract void load();
  
  public Long getFileSize() {
    return fileSize;
  }

  public abstract String getTypeName();

  public ItemState getState() {
    return state;
  }

  public void setState(ItemState state) {
    // An unchanged state returns early, so listeners hear only real changes.
    if (state == this.state) return;
    this.state = state;

    notifyListeners();
  }

  public final boolean isBusy() {
    ItemState state = getState();
    return (state == ItemState.Queued || state == ItemState.Uploading);
  }

  public final Long getLastModified() {
    return lastModified;
  }

  public final String getDateText() {
    return dateText;
  }

  public final String getPath() {
    // Queues the icon load as getThumbnail does, although pathText itself was already set by the
    // constructor.
    if (loader.getStatus() == -1) context.imagingBridge.enqueue(loader);
    return pathText;
  }

  public String getSubtitle() {
    return "";
  }

  public String getDisplayText() {
    return getPath();
  }

  public boolean isValid() {
    // Validation with no value holder for the subclass to fill.
    return validateWith(null);
  }

  public abstract boolean validateWith(ValueHolder vh);

  public abstract boolean canDownload();

  public abstract boolean canEdit();

  public void release() {
    // Cancels any pending load and drops every listener, so later notifications reach nobody.
    context.imagingBridge.cancel(loader);
    listeners.clear();
  }

  public abstract boolean applyAction(UploadBatch source);

  protected void onPaneShown(ThumbnailType paneId) {
  }

  public final void addListener(ItemListener l) {
    // A listener already present is not added twice, so it gets one callback per event.
    if (!listeners.contains(l)) listeners.add(l);
  }

  public final void removeListener(ItemListener l) {
    listeners.remove(l);
  }

  public String getTooltip() {
    return null;
  }

  public final String toString() {
    return this.displayName;
  }
  
  /**
   * Calls only onItemStateChanged, in the order listeners were added.
   */
  protected final void notifyListeners() {  
    for (Iterator i = listeners.iterator(); i.hasNext();) {
      ItemListener l = (ItemListener) i.next();
      l.onItemStateChanged(this);
    }
  }

}
