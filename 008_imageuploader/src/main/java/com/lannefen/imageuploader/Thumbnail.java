package com.lannefen.imageuploader;

import java.awt.BorderLayout;

import javax.swing.JApplet;
import javax.swing.Timer;

import com.lannefen.imageuploader.config.LabelSet;
import com.lannefen.imageuploader.gui.ThumbnailPanel;
import com.lannefen.imageuploader.util.ExceptionLogger;

/**
 * This class represents a thumbnail control that shows the preview
 * of an image handled by the parent Image Uploader control.
 * 
 * You can specify properties of the Thumbnail control via tag parameters.
 *
 */
public final class Thumbnail extends JApplet implements ItemListener {

  /**
   * Holds the tag parameters. footerText carries Guid, hintText the parent control name, titleText
   * the init listener and subtitleText the click listener.
   */
  final LabelSet parameters = new LabelSet();

  final Timer timer;

  private final ThumbnailPanel panel;

  private ImageEntry parentControl = null;

  /**
   * -1 means the timer is not running. startPollingIfParented sets it to 0 and starts the timer;
   * onPollingFinished sets it back when polling ends.
   */
  int pollState = -1;

  /**
   * Creates new instance of the Thumbnail control.
   */
  public Thumbnail() {
    // Fires every 100 ms, with the first tick immediately and repeats until stopped.
    timer = new Timer(100 /* 100 millis */, new ThumbnailTimerListener(this));
    timer.setInitialDelay(0);
    timer.setRepeats(true);
    
    panel = new ThumbnailPanel();
    panel.addMouseListener(new ThumbnailMouseAdapter(this));

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(panel, BorderLayout.CENTER);
  }

  /**
   * Performs initialization of the Thumbnail control.
   */
  @Override
  public final void init() {
    ExceptionLogger.log(ProductInfo.moduleName + " version: " + ProductInfo.version + ".0");
    try {
      parameters.footerText.setValue(getParameter("Guid"));
      parameters.errorText.setValue(getParameter("FileName"));
      parameters.backgroundColor.setValue(getParameter("BackgroundColor"));
      parameters.hintText.setValue(getParameter("ParentControlName"));
      parameters.titleText.setValue(getParameter("InitCompleteListener"));
      parameters.subtitleText.setValue(getParameter("ClickListener"));
      // The background is applied before polling, so the panel is coloured even when no parent is
      // named.
      applyBackgroundColor();
      startPollingIfParented();
      // The timeout thread starts only when an init listener name is set.
      if (!ExceptionLogger.isNullOrEmpty(parameters.titleText.getValue()))
        new ThumbnailTimeoutThread(this).start();
    }
    catch (Exception x) {
      // Any failure during init is printed and swallowed, so the applet still shows.
      System.out.println(x.getMessage());
    }
  }

  private void applyBackgroundColor() {
    panel.setBackground(parameters.backgroundColor.getColor());
  }

  /**
   * Performs destroying of all resources used
   * by Thumbnail control.
   */
  @Override
  public final void destroy() {
    // Stopping the timer keeps it from attaching again; detaching then makes the parent entry stop
    // notifying this applet and clears keepThumbnails before teardown.
    timer.stop();
    detachFromParent();
    super.destroy();
  }

  private void startPollingIfParented() {
    // With no parent name there is nothing to poll for.
    if (getParentControlName().length() <= 0) return;

    if (pollState == -1) {
      pollState = 0;
      timer.start();
    }
  }

  /**
   * Returns true when no parent is named or the parent entry was found, even if its thumbnails are
   * disabled. Returns false when lookup fails or throws. It always detaches first, so repeated
   * calls never stack listeners.
   */
  final boolean attachToParent() {
    detachFromParent();

    if (getParentControlName().length() <= 0) return true;

    boolean result = false;
    try {
      // The registry entry is cast to ImageUploader. An applet of another type under that name
      // throws, and the exception is caught below.
      ImageUploader uploader = (ImageUploader) AppletRegistry.find(getParentControlName());
      ThumbnailItem item = null;
      if (uploader == null)
        System.out.println("Thumbnail control: cannot find parent control \"" + getParentControlName() + "\"");
      else
        item = uploader.findUploadFile(parameters.footerText.getValue());
      parentControl = (item != null) ? item.getParentControl() : null;
      if (parentControl != null) {
        // When thumbnails are disabled, the call still succeeds but no listener is added and the
        // panel stays empty.
        if (parentControl.getSettings().imagingProcessor.checkThumbnailControl()) {
          parentControl.addListener(this);
          parentControl.keepThumbnails = true;
          panel.setEntry(parentControl);
        }
        result = true;
      }
    } catch (Exception x) {
      System.out.println("Exception occurred while trying to attach to parent control with the following text: "+x.getMessage());
    } 
    return result;
  }

  /**
   * Reverses every effect of attachToParent. The panel entry is cleared even when nothing was
   * attached.
   */
  private void detachFromParent() {
    if (parentControl != null) {
      parentControl.removeListener(this);
      parentControl.keepThumbnails = false;
      parentControl = null;
    }
    panel.setEntry(null);
  }

  /**
   * Every item event only triggers a repaint.
   */
  public final void onItemChanged(ThumbnailItem item) {
    repaint();
  }

  public final void onItemStateChanged(ThumbnailItem item) {
    repaint();
  }

  public final void onParentChanged(ImageEntry parent) {
    repaint();
  }

  /**
   * Gets the object name of the image uploader control  
   * that accepts and handles images from the current thumbnail.
   * @return the name of the parent Image Uploader control.
   */
  public final String getParentControlName() {
    return parameters.hintText.getValue();
  }

  /**
   * Sets the object name of the image uploader control  
   * that accepts and handles images from the current thumbnail.
   * @param value The name of the parent Image Uploader control.
   */
  public final void setParentControlName(String value) {
    parameters.hintText.setValue(value);
    // A new parent name starts polling if it has not started yet, and does nothing otherwise.
    startPollingIfParented();
  }

  /**
   * Gets the default background color of the Thumbnail control.
   * @return The hex value of the color.
   */
  public final String getBackgroundColor() {
    return parameters.backgroundColor.getText();
  }

  /**
   * Sets the default background color of the Thumbnail control.
   * @param value The hex value of the color.
   */
  public final void setBackgroundColor(String value) {
    parameters.backgroundColor.setValue(value);
    applyBackgroundColor();
  }

  /**
   * Gets the global identifier of the file in the parent control
   * whose preview is shown.
   * @return the global identifier of the file.
   */
  public final String getGuid() {
    return parameters.footerText.getValue();
  }

  /**
   * Sets the global identifier of the file in the parent control
   * whose preview is shown.
   * @param value The global identifier of the file.
   */
  public final void setGuid(String value) {
    String oldGuid = parameters.footerText.getValue();
    parameters.footerText.setValue(value);
    if (parameters.footerText.getValue() != oldGuid)
      startPollingIfParented();
  }

  /**
   * Gets the name of the handler used when control is initialized.
   * @return Name of the handler for the Init event.
   */
  public final String getInitCompleteListener() {
    return parameters.titleText.getValue();
  }

  /**
   * Sets the name of the handler used when control is initialized.
   * @param value Name of the handler for the Init event.
   */
  public final void setInitCompleteListener(String value) {
    parameters.titleText.setValue(value);
  }

  /**
   * Gets the name of the handler used when the user clicks the control.
   * @return Name of the handler for the Click event.
   */
  public final String getClickListener() {
    return parameters.subtitleText.getValue();
  }

  /**
   * Sets the name of the handler used when the user clicks the control.
   * @param value Name of the handler for the Click event.
   */
  public final void setClickListener(String value) {
    parameters.subtitleText.setValue(value);
  }

  /**
   * Called when polling for the parent item ends, attached or not. Stores the poll state, so -1
   * lets a later setGuid or setParentControlName start polling again.
   */
  final void onPollingFinished(int state) {
    pollState = state;
  }

  // Notifies the click listener, if one is set.
  final void notifyClick() {
    // The click listener is notified on a separate thread, and only when a name is set.
    if (!ExceptionLogger.isNullOrEmpty(parameters.subtitleText.getValue()))
      new ThumbnailClickThread(this).start();
  }

}
