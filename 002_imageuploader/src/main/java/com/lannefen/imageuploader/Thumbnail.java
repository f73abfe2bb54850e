/*
 * Applet that shows one item of another uploader applet as a thumbnail. init copies the applet
 * parameters into CaptionStyle fields; when a parent name is set, it starts a repeating 100 ms
 * timer driven by ThumbnailTimerListener. attachToParent looks the parent up in AppletRegistry and
 * finds the item by Guid. If image processing is available, it subscribes and sets
 * preserveThumbnails; detachFromParent undoes this. Item callbacks only repaint, and script
 * listeners run through callback objects.
 */
package com.lannefen.imageuploader;

import java.awt.BorderLayout;

import javax.swing.JApplet;
import javax.swing.Timer;

import com.lannefen.imageuploader.gui.ImagePreviewLabel;
import com.lannefen.imageuploader.settings.CaptionStyle;
import com.lannefen.imageuploader.util.Utils;

public final class Thumbnail extends JApplet implements ItemListener {
  final CaptionStyle settings;
  private final ImagePreviewLabel view;
  final Timer timer;
  /**
   * -1 means the timer has never been started; startTimerIfParented sets 0 when it starts it.
   */
  int timerTicks;

  private ImageFile parentControl = null;

  public Thumbnail() {
    settings = new CaptionStyle();
    timerTicks = -1;
    timer = new Timer(100, new ThumbnailTimerListener(this));
    // The first tick fires at once, then every 100 ms.
    timer.setInitialDelay(0);
    timer.setRepeats(true);
    view = new ImagePreviewLabel();
    view.addMouseListener(new ThumbnailClickListener(this));
    
    (getContentPane()).setLayout(new BorderLayout());
    (getContentPane()).add(view, BorderLayout.CENTER);
  }
  
  @Override
  public final void init() {
    Utils.log(BuildInfo.name + " version: " + BuildInfo.version + ".0");

    // Parameters map onto CaptionStyle fields as named: Guid to buttonText, FileName to
    // suffixText, BackgroundColor to background, ParentControlName to prefixText,
    // InitCompleteListener to headerText, ClickListener to footerText.
    try {
      (settings.buttonText).setText(getParameter("Guid"));
      (settings.suffixText).setText(getParameter("FileName"));
      (settings.background).setText(getParameter("BackgroundColor"));
      (settings.prefixText).setText(getParameter("ParentControlName"));
      (settings.headerText).setText(getParameter("InitCompleteListener"));
      (settings.footerText).setText(getParameter("ClickListener"));

      updateBackground();
      // Needs the parent name read above; with an empty name no timer starts.
      startTimerIfParented();

      final Thumbnail own = this;

      // The init-complete callback starts only when its listener name is non-empty.
      if (!Utils.isEmpty((settings.headerText).getValue())) {
        (new ScheduledScriptCallback(own)).start();
      }
    } catch (Exception e) {
      // A failure only prints its message; fields set before it stay set, and init returns
      // normally.
      System.out.println(e.getMessage());
    }
  }

  private void updateBackground() {
    view.setBackground((settings.background).getValue());
  }

  @Override
  public final void destroy() {
    // Stopping the timer keeps it from attaching again; detaching then makes the parent item drop
    // this listener and stop preserving thumbnails.
    timer.stop();
    detachFromParent();
    super.destroy();
  }

  private void startTimerIfParented() {
    if (getParentControlName().length() <= 0) {
      return;
    }

    // Starts the timer at most once; after destroy stops it, timerTicks is no longer -1, so later
    // setters do not restart it.
    if (timerTicks == -1) {
      timerTicks = 0;
      timer.start();
    }
  }

  final boolean attachToParent() {
    // Detaching first means the applet listens to at most one item at a time.
    detachFromParent();

    if (getParentControlName().length() <= 0) {
      // No parent name counts as success, with nothing attached.
      return true;
    } else {
      boolean result = false;

      try {
        ImageUploader parent = (ImageUploader) AppletRegistry.find(getParentControlName());

        if (parent == null) {
          System.out.println("Thumbnail control: cannot find parent control \"" + getParentControlName() + "\"");
          parentControl = null;
        } else {
          ImageItem item = parent.findItem((settings.buttonText).getValue());

          if (item != null) {
            // asImageFile returns null unless a subclass overrides it, so an item that is not an
            // image file leaves nothing attached.
            parentControl = item.asImageFile();
          } else {
            parentControl = null;
          }
        }

        // A found item counts as success even when image processing is unavailable, though no
        // listener is added then.
        if (parentControl != null) {
          if (((parentControl.getSettings()).imageProcessor).isAvailable()) {
            parentControl.addListener(this);
            parentControl.preserveThumbnails = true;
            view.setImageSource(parentControl);
          }

          result = true;
        }
      } catch (Exception e) {
        System.out.println("Exception occurred while trying to attach to parent control with the following text: " + e.getMessage());
      }

      return result;
    }
  }

  private void detachFromParent() {
    if (parentControl != null) {
      parentControl.removeListener(this);
      parentControl.preserveThumbnails = false;
      parentControl = null;
    }

    view.setImageSource(null);
  }

  public final void onItemChanged(ImageItem item) {
    repaint();
  }

  public final void onItemRemoved(ImageItem item) {
    repaint();
  }

  public final void onControlChanged(ImageFile control) {
    repaint();
  }

  public final String getParentControlName() {
    return (this.settings.prefixText).getValue();
  }

  public final void setParentControlName(String newValue) {
    (this.settings.prefixText).setText(newValue);
    startTimerIfParented();
  }

  public final String getBackgroundColor() {
    return (settings.background).getText();
  }

  public final void setBackgroundColor(String value) {
    (settings.background).setText(value);
    updateBackground();
  }

  public final String getGuid() {
    return (this.settings.buttonText).getValue();
  }

  public final void setGuid(String value) {
    String oldValue = (this.settings.buttonText).getValue();
    (this.settings.buttonText).setText(value);

    // Compares by reference, not equals; the timer check runs when getValue returns a different
    // object.
    if ((this.settings.buttonText).getValue() != oldValue) {
      startTimerIfParented();
    }
  }

  public final String getInitCompleteListener() {
    return (this.settings.headerText).getValue();
  }

  public final void setInitCompleteListener(String newValue) {
    (this.settings.headerText).setText(newValue);
  }

  public final String getClickListener() {
    return (this.settings.footerText).getValue();
  }

  public final void setClickListener(String newValue) {
    (this.settings.footerText).setText(newValue);
  }

  // Invokes the script click listener, if one is set.
  final void fireClickListener() {
    final Thumbnail own = this;

    if (!Utils.isEmpty((settings.footerText).getValue())) {
      (new ClickScriptCallback(own)).start();
    }
  }
}
