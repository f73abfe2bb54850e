/*
 * Base type for a file shown in the uploader; subclasses supply the type name, acceptance,
 * selectability and upload. The constructor records the file's display name, size, modification
 * time and date text once, in final fields. Icons and preview text come from a ThumbnailLoadTask,
 * which the getters put on the shared JobQueue. That job fills the package-private fields and then
 * tells the registered ItemListeners, which also hear about state changes.
 */
package com.lannefen.imageuploader;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.swing.Icon;

import com.lannefen.imageuploader.settings.UploaderConfig;
import com.lannefen.imageuploader.threading.Job;
import com.lannefen.imageuploader.threading.JobQueue;
import com.lannefen.imageuploader.util.ExtensionController;
import com.lannefen.imageuploader.util.Utils;

public abstract class ImageItem {
  /**
   * Registered ItemListeners, held without duplicates; ThumbnailLoadTask iterates this list
   * directly.
   */
  protected ArrayList listeners;
  protected final File file;
  protected final UploaderConfig settings;
  private final String systemName;
  private final String displayName;
  private final long lastModified;
  protected final long fileSize;
  /**
   * Set by ThumbnailLoadTask and null until that job has run; the same holds for largeIcon and
   * previewText.
   */
  Icon smallIcon;
  Icon largeIcon;
  private String dateText;
  String previewText;
  private Job loader;
  protected ItemState state;

  protected ImageItem(File file, UploaderConfig settings) {
    this.listeners = new ArrayList();

    this.file = file;
    this.settings = settings;
    this.systemName = Utils.createUniqueName();
    this.state = ItemState.Default;
    this.displayName = Utils.getFileSystemView().getSystemDisplayName(this.file);
    // Both File calls return 0 when the file does not exist.
    this.fileSize = this.file.length();
    this.lastModified = this.file.lastModified();
    // Formatted once as year:month:day in the default locale and time zone.
    this.dateText = (new SimpleDateFormat("yyyy:MM:dd", Locale.getDefault())).format(new Date(this.lastModified));
    loader = new ThumbnailLoadTask(this);
  }

  public ImageFile asImageFile() {
    return null;
  }

  public ImageFolder asFolder() {
    return null;
  }

  public final File getFile() {
    return file;
  }

  public final String getSystemName() {
    return systemName;
  }

  public final String getDisplayName() {
    return displayName;
  }

  /**
   * Enqueues only while the loader's status is -1; its run sets the status to 0 and then 1, so
   * once the job has started no further enqueue happens here.
   */
  public final void ensureLoaded() {
    if (this.loader.getStatus() == -1) {
      JobQueue.getInstance().enqueue(loader);
    }
  }

  /**
   * Returns at once, possibly null; listeners get onItemChanged once the icons are in place.
   */
  public final Icon getSmallIcon() {
    this.ensureLoaded();
    return smallIcon;
  }

  public final Icon getLargeIcon() {
    this.ensureLoaded();
    return largeIcon;
  }

  public void onKindAdded(ThumbnailKind kind) {
  }

  public void onKindRemoved(ThumbnailKind kind) {
  }

  public BufferedImage renderThumbnail(ThumbnailKind kind) {
    return null;
  }

  public BufferedImage renderThumbnail(Dimension size) {
    return null;
  }

  public Long getSizeValue() {
    return this.fileSize;
  }

  public abstract String getTypeName();

  public ItemState getState() {
    return state;
  }

  /**
   * Setting the current state again notifies nobody.
   */
  public void setState(ItemState newState) {
    if (newState != this.state) {
      this.state = newState;
      this.notifyListeners();
    }
  }

  public final boolean isQueuedOrUploading() {
    ItemState state = this.getState();
    return state == ItemState.Queued || state == ItemState.Uploading;
  }

  public final Long getLastModified() {
    return lastModified;
  }

  /**
   * dateText is set in the constructor, yet reading it still starts the icon load.
   */
  public final String getDateText() {
    if (this.loader.getStatus() == -1) {
      JobQueue.getInstance().enqueue(loader);
    }

    return dateText;
  }

  public final String getPreviewText() {
    if (this.loader.getStatus() == -1) {
      JobQueue.getInstance().enqueue(loader);
    }

    return previewText;
  }

  public String getDescription() {
    return "";
  }

  public String getDisplayText() {
    return this.getPreviewText();
  }

  /**
   * Subclasses' accepts receives null here.
   */
  public boolean isAccepted() {
    return this.accepts(null);
  }

  public abstract boolean accepts(ExtensionController extensionController);

  public abstract boolean isSelectable();

  public abstract boolean isUploadable();

  public final boolean isImageFile() {
    return this.settings.isSelected(this.file.getAbsolutePath());
  }

  public void clearListeners() {
    // Cancels the loader in the queue as well as dropping every listener.
    JobQueue.getInstance().cancel(this.loader);
    listeners.clear();
  }

  public abstract boolean uploadAll(UploadBatch batch);

  public final void addListener(ItemListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public final void removeListener(ItemListener listener) {
    listeners.remove(listener);
  }

  @Override
  public final String toString() {
    ImageItem item = this;
    return item.displayName;
  }

  protected void onKindChanged(ThumbnailKind kind) {
  }

  /**
   * Loops over the live list, so a listener that adds or removes listeners during its callback
   * makes the loop throw ConcurrentModificationException.
   */
  protected final void notifyListeners() {
    ArrayList listeners = this.listeners;
    ImageItem item = this;

    for (ItemListener listener : (ArrayList<ItemListener>) listeners) {
      listener.onItemRemoved(item);
    }
  }

  public abstract void notifyOpened();
}
