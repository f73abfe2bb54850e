/*
 * Keeps the look of each customizable button and icon, one ComponentState per ButtonType, and lets
 * callers change it at run time. The constructor sets defaults. initialize then has
 * refreshComponent parse each caption as a ButtonDescriptor and queue downloads of the images it
 * lists. Each download is bound to an ImageDownloadHandler that stores the decoded icon through
 * setIcon. Readers use getIcon, getTooltip and getPosition, which fall back to defaults when a
 * state or icon is missing.
 */
package com.lannefen.imageuploader.gui.icons;

import com.lannefen.imageuploader.config.LimitedString;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ButtonType;
import com.lannefen.imageuploader.util.Alignment;
import com.lannefen.imageuploader.util.DrawMode;

import java.util.EnumMap;
import java.util.Iterator;

import javax.swing.ImageIcon;

public class ComponentStyles
{
    /**
     * Keyed by ButtonType. Entries are added only in the constructor, so a lookup for any other id
     * returns null.
     */
    private EnumMap components;
    UploaderConfig propertyHolder;

    public ComponentStyles(UploaderConfig propertyHolder)
      {
      if (propertyHolder == null)
        {
        throw new RuntimeException("PropertyHolder cannot be null.");
        }
      this.propertyHolder = propertyHolder;
      components = new EnumMap(ButtonType.class);
      // Every caption starts empty, which parse turns into null, so nothing is downloaded for an
      // entry until setImageFormat gives it descriptor text.
      components.put(ButtonType.UploadButton,               new ComponentState(this, null,            new LimitedString("", 1, 2001), new LimitedString("", 0, 2001)));
      components.put(ButtonType.CancelUploadButton,         new ComponentState(this, null,            new LimitedString("", 1, 2001), new LimitedString("", 0, 2001)));
      components.put(ButtonType.ImageEditorRotateButton,    new ComponentState(this, null,            new LimitedString("", 1, 2001), new LimitedString("", 0, 2001)));
      components.put(ButtonType.ImageEditorCropButton,      new ComponentState(this, null,            new LimitedString("", 1, 2001), new LimitedString("", 0, 2001)));
      components.put(ButtonType.ImageEditorCancelCropButton,new ComponentState(this, null,            new LimitedString("", 1, 2001), new LimitedString("", 0, 2001)));
      components.put(ButtonType.ImageEditorCancelButton,    new ComponentState(this, null,            new LimitedString("", 1, 2001), new LimitedString("", 0, 2001)));
      components.put(ButtonType.ImageEditorSaveButton,      new ComponentState(this, null,            new LimitedString("", 1, 2001), new LimitedString("", 0, 2001)));

      // Normal and Hovered use the same bundled file, so hovering looks the same until a
      // downloaded Hovered icon replaces one of them.
      components.put(ButtonType.RotationButton,             new ComponentState(this, "rotate.png",    "rotate.png",   new LimitedString("", 1, 2001), new LimitedString("Rotate", 0, 2001)));
      components.put(ButtonType.DescriptionEditorButton,    new ComponentState(this, "editdescription.png", "editdescription.png", new LimitedString("", 1, 2001), new LimitedString("Edit description", 0, 2001)));
      components.put(ButtonType.ImageEditorButton,          new ComponentState(this, "preview.png",   "preview.png",  new LimitedString("", 1, 2001), new LimitedString("Preview / edit image", 0, 2001)));
      components.put(ButtonType.RemovalButton,              new ComponentState(this, "remove.png",    "remove.png",   new LimitedString("", 1, 2001), new LimitedString("Remove", 0, 2001)));

      components.put(ButtonType.ImageCroppedIcon,           new ComponentState(this, "crop.png",         "crop.png",        new LimitedString("", 1, 2001), new LimitedString("The image is cropped.", 0, 2001)));
      components.put(ButtonType.DescriptionAddedIcon,       new ComponentState(this, "description.png",  "description.png", new LimitedString("", 1, 2001), new LimitedString("", 0, 2001)));
      components.put(ButtonType.InformationBarCloseButton,  new ComponentState(this, "informationBarCross.png", "informationBarCrossHovered.png", new LimitedString("", 1, 2001), new LimitedString("", 0, 2001)));
      components.put(ButtonType.FilterClearButton,  new ComponentState(this, "informationBarCross.png", "informationBarCrossHovered.png", new LimitedString("", 1, 2001), new LimitedString("", 0, 2001)));

      components.put(ButtonType.DropFilesHereIcon,            new ComponentState(this, null, new LimitedString("", 1, 2001), new LimitedString("", 0, 2001)));
      }

    public final void initialize()
      {
      // An EnumMap iterates in enum declaration order, so refreshes and their queued downloads
      // follow that order.
      for (Iterator it = components.keySet().iterator(); it.hasNext();)
        {
        ButtonType id = (ButtonType)it.next();
        refreshComponent(id);
        }
      }

    /**
     * Returns the caption string that refreshComponent reads as descriptor text. An unknown id
     * gives an empty string rather than null.
     */
    public final String getImageFormat(ButtonType id)
      {
      ComponentState state = (ComponentState) components.get(id);
      return (state != null) ? state.caption.getValue() : "";
      }

    /**
     * Re-parses the new caption at once and queues the downloads it lists. An unknown id is
     * ignored silently, whereas setIcon and setTooltip throw.
     */
    public final void setImageFormat(ButtonType id, String caption)
      {
      ComponentState state = (ComponentState) components.get(id);
      if (state != null)
        {
        state.caption.setValue(caption);
        refreshComponent(id);
        }
      }

    /**
     * Tries the exact mode first, then Hovered for HoveredFocused or Pressed, then Normal. For
     * example, Pressed with only Normal and Hovered loaded returns Hovered, while a missing
     * NormalFocused or Disabled goes straight to Normal. Returns null for an unknown id or when no
     * Normal icon exists.
     */
    public final ImageIcon getIcon(ButtonType id, DrawMode mode)
      {
      ImageIcon result = null;
      ComponentState state = (ComponentState) components.get(id);
      if (state != null)
        {
        if ((result = (ImageIcon) state.icons.get(mode)) == null)
          {
          if (mode == DrawMode.HoveredFocused || mode == DrawMode.Pressed)
            {
            result = (ImageIcon) state.icons.get(DrawMode.Hovered);
            }
          }
        if (result == null)
          {
          result = (ImageIcon) state.icons.get(DrawMode.Normal);
          }
        }
      return result;
      }

    /**
     * ImageDownloadHandler calls this from the download worker thread. icons is a Hashtable, whose
     * methods are synchronized, and it rejects a null icon with NullPointerException.
     */
    public final void setIcon(ButtonType id, DrawMode mode, ImageIcon icon)
      {
      ComponentState state = (ComponentState) components.get(id);
      if (state == null)
        throw new RuntimeException("Unexpected customizable component: " + id.name());
      state.icons.put(mode, icon);
      }

    public final String getTooltip(ButtonType id)
      {
      ComponentState state = (ComponentState) components.get(id);
      return (state != null) ? state.tooltip.getValue() : "";
      }

    public final void setTooltip(ButtonType id, String tooltip)
      {
      ComponentState state = (ComponentState) components.get(id);
      if (state == null)
        throw new RuntimeException("Unexpected customizable component: " + id.name());
      state.tooltip.setValue(tooltip);
      }

    /**
     * Unknown ids get BottomCenter, while registered states hold Center until a descriptor sets a
     * position.
     */
    public final Alignment getPosition(ButtonType id)
      {
      Alignment result = Alignment.BottomCenter;
      ComponentState state = (ComponentState) components.get(id);
      if (state != null)
        {
        result = state.position;
        }
      return result;
      }

    /**
     * Does nothing unless the caption parses into a descriptor with a main URL. Otherwise one
     * handler receives all of this id's downloads, each tagged with its DrawMode. Focused and
     * disabled images are requested only for types with hasFocusStates. The position is applied at
     * once, but icons change only as downloads finish.
     */
    private void refreshComponent(ButtonType id)
      {
      ButtonDescriptor descriptor = ButtonDescriptor.parse(getImageFormat(id));
      if (ButtonDescriptor.isValid(descriptor))
        {
          ImageDownloadHandler handler = new ImageDownloadHandler(this, descriptor, id);
          propertyHolder.uploadController.queueDownload(descriptor.getMainUrl(), handler, id.name(), DrawMode.Normal);
          propertyHolder.uploadController.queueDownload(descriptor.getHoverUrl(), handler, id.name(), DrawMode.Hovered);
          propertyHolder.uploadController.queueDownload(descriptor.getPressedUrl(), handler, id.name(), DrawMode.Pressed);
          if (id.hasFocusStates)
            {
            propertyHolder.uploadController.queueDownload(descriptor.getNormalFocusedUrl(), handler, id.name(), DrawMode.NormalFocused);
            propertyHolder.uploadController.queueDownload(descriptor.getHoverFocusedUrl(), handler, id.name(), DrawMode.HoveredFocused);
            propertyHolder.uploadController.queueDownload(descriptor.getDisabledUrl(), handler, id.name(), DrawMode.Disabled);
            }
          ((ComponentState)components.get(id)).position = descriptor.getPosition();
        }
      }

    private ComponentStyles()
      {

      }

    /**
     * This method returns the value of the socket timeout parameter from
     * the HTTP parameters.
     *
     * @return  the timeout value, 0 if not set
     */
    public static int getSocketTimeout(org.apache.http.params.HttpParams params)
    {
       if (params == null)
       {
          throw new IllegalArgumentException("HTTP parameters may not be null");
       }
       // The key matches HttpClient's socket timeout parameter name, so values set through that
       // constant are read here.
       return params.getIntParameter("http.socket.timeout", 0);
    }

    /**
    * This method returns the connection timeout value from
    * the HTTP parameters.
    *
    * @return  the timeout value, 0 if not set
    */
    public static int getConnectionTimeout(org.apache.http.params.HttpParams params)
    {
       if (params == null) {
       throw new IllegalArgumentException("HTTP parameters may not be null");
       }
       return params.getIntParameter("http.connection.timeout", 0);
    }
    }
