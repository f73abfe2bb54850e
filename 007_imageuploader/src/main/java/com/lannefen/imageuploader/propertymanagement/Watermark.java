/*
 * Turns a watermark setting string into text and image watermark options, then takes in the
 * downloaded watermark image through the ServerCallback methods. parse must run first: it resets
 * every field to WatermarkDefaults values, fills fields from the key/value pairs, and marks an
 * image as pending when the same string yields a valid ButtonSkin. onServerResponse then loads the
 * file into a BufferedImage sized from that ButtonSkin, while onServerError or an undecodable file
 * clears the image flag. isEnabled reports whether text or an image source is present, and the
 * getters expose the parsed values.
 */
package com.lannefen.imageuploader.propertymanagement;

import com.lannefen.imageuploader.codecs.ImageThumbnails;
import com.lannefen.imageuploader.interfaces.ServerCallback;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.ImageUsage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

public final class Watermark implements ServerCallback
{
  /**
   * Set by parse when a valid ButtonSkin is found, and cleared if the download fails or the file
   * cannot be decoded, so it can be true before image has been loaded.
   */
  boolean imageLoaded = false;
  boolean hasText = false;
  String fontName;
  String text;
  int position;
  int size;
  int offsetX;
  int offsetY;
  int backgroundMarginWidth;
  int backgroundMarginHeight;
  int outlineWidth;
  Color fillColor;
  Color backgroundColor;
  Color outlineColor;
  String style;
  int opacity;
  boolean outline;
  boolean background;
  boolean fill;
  boolean bold;
  boolean italic;
  boolean underlined;
  /**
   * Stays null until onServerResponse loads it, and reset clears it again on every parse.
   */
  BufferedImage image;
  ButtonSkin imageSource;

  /**
   * True when parse found non-empty text or a valid image source, even while the image itself is
   * still null.
   */
  public final boolean isEnabled()
  {
    if ((!this.hasText) && (!this.imageLoaded)) {
      return false;
    }
    return true;
  }

  public final boolean hasText()
  {
    return this.hasText;
  }

  /**
   * Each call starts from defaults through reset, so keys missing from the string fall back to
   * defaults instead of keeping earlier values. Keys match case-insensitively, unknown keys are
   * ignored, and because the loop runs in order a repeated key overwrites the earlier one.
   */
  public final void parse(String setting)
  {
    reset();
    ArrayList stringArrayList = new ArrayList();
    ArrayList stringArrayList2 = new ArrayList();
    ErrorReporter.parseKeyValues(setting, stringArrayList, stringArrayList2);

    // The whole setting string is also parsed as a ButtonSkin, and only a valid one is kept as the
    // image source. Nothing is downloaded here; the image arrives later through onServerResponse.
    ButtonSkin buttonSkin2 = ButtonSkin.parse(setting);
    if (ButtonSkin.isValid(buttonSkin2)) {
      this.imageSource = buttonSkin2;
      this.imageLoaded = true;
    }
    for (int i = 0; i < stringArrayList.size(); i++)
    {
      if (((String)stringArrayList.get(i)).equalsIgnoreCase("text")) {
        this.text = WatermarkDefaults.text.parse((String)stringArrayList2.get(i));
      }
      if (((String)stringArrayList.get(i)).equalsIgnoreCase("background")) {
        this.background = WatermarkDefaults.background.parse((String)stringArrayList2.get(i));
      }
      if (((String)stringArrayList.get(i)).equalsIgnoreCase("backgroundcolor")) {
        this.backgroundColor = new Color(WatermarkDefaults.backgroundColor.parse((String)stringArrayList2.get(i)));
      }
      if (((String)stringArrayList.get(i)).equalsIgnoreCase("backgroundmarginwidth")) {
        this.backgroundMarginWidth = WatermarkDefaults.backgroundMarginWidth.parse((String)stringArrayList2.get(i));
      }
      if (((String)stringArrayList.get(i)).equalsIgnoreCase("backgroundmarginheight")) {
        this.backgroundMarginHeight = WatermarkDefaults.backgroundMarginHeight.parse((String)stringArrayList2.get(i));
      }
      if (((String)stringArrayList.get(i)).equalsIgnoreCase("fill")) {
        this.fill = WatermarkDefaults.fill.parse((String)stringArrayList2.get(i));
      }
      if (((String)stringArrayList.get(i)).equalsIgnoreCase("fillcolor")) {
        this.fillColor = new Color(WatermarkDefaults.fillColor.parse((String)stringArrayList2.get(i)));
      }
      if (((String)stringArrayList.get(i)).equalsIgnoreCase("font")) {
        this.fontName = WatermarkDefaults.font.parse((String)stringArrayList2.get(i));
      }
      if (((String)stringArrayList.get(i)).equalsIgnoreCase("offsetx")) {
        this.offsetX = WatermarkDefaults.offsetX.parse((String)stringArrayList2.get(i));
      }
      if (((String)stringArrayList.get(i)).equalsIgnoreCase("offsety")) {
        this.offsetY = WatermarkDefaults.offsetY.parse((String)stringArrayList2.get(i));
      }
      if (((String)stringArrayList.get(i)).equalsIgnoreCase("opacity")) {
        this.opacity = WatermarkDefaults.opacity.parse((String)stringArrayList2.get(i));
      }
      if (((String)stringArrayList.get(i)).equalsIgnoreCase("outline")) {
        this.outline = WatermarkDefaults.outline.parse((String)stringArrayList2.get(i));
      }
      if (((String)stringArrayList.get(i)).equalsIgnoreCase("outlinecolor")) {
        this.outlineColor = new Color(WatermarkDefaults.outlineColor.parse((String)stringArrayList2.get(i)));
      }
      if (((String)stringArrayList.get(i)).equalsIgnoreCase("outlinewidth")) {
        this.outlineWidth = WatermarkDefaults.outlineWidth.parse((String)stringArrayList2.get(i));
      }
      // position codes: 2 is the center, 3 to 10 go clockwise starting at the top left corner
      if (((String)stringArrayList.get(i)).equalsIgnoreCase("position"))
      {
        String str;
        // A value that matches none of the names leaves position at its default or at the value
        // from an earlier position key.
        if ((str = (String)stringArrayList2.get(i)).equalsIgnoreCase("Center")) {
          this.position = 2;
        }
        if (str.equalsIgnoreCase("TopLeft")) {
          this.position = 3;
        }
        if (str.equalsIgnoreCase("TopCenter")) {
          this.position = 4;
        }
        if (str.equalsIgnoreCase("TopRight")) {
          this.position = 5;
        }
        if (str.equalsIgnoreCase("CenterRight")) {
          this.position = 6;
        }
        if (str.equalsIgnoreCase("BottomRight")) {
          this.position = 7;
        }
        if (str.equalsIgnoreCase("BottomCenter")) {
          this.position = 8;
        }
        if (str.equalsIgnoreCase("BottomLeft")) {
          this.position = 9;
        }
        if (str.equalsIgnoreCase("CenterLeft")) {
          this.position = 10;
        }
      }
      if (((String)stringArrayList.get(i)).equalsIgnoreCase("size")) {
        this.size = WatermarkDefaults.size.parse((String)stringArrayList2.get(i));
      }
      if (((String)stringArrayList.get(i)).equalsIgnoreCase("style")) {
        this.style = WatermarkDefaults.style.parse((String)stringArrayList2.get(i));
        ErrorReporter.log("Watermark: styleString = " + this.style);
      }
    }
    // The style flags use substring matches on the lower-cased style, so "BoldItalic" sets both
    // bold and italic, while "Underline" sets nothing because it lacks the final d. These flags
    // are only raised here, never cleared.
    if (this.style.toLowerCase().indexOf("bold") >= 0) {
      this.bold = true;
    }
    if (this.style.toLowerCase().indexOf("italic") >= 0) {
      this.italic = true;
    }
    if (this.style.toLowerCase().indexOf("underlined") >= 0) {
      this.underlined = true;
    }
    // Null or empty text leaves hasText false, as reset set it.
    if ((this.text == null) || (this.text.compareTo("") == 0))
      return;
    this.hasText = true;
  }

  public final String getFontName()
  {
    return this.fontName;
  }

  public final String getText()
  {
    return this.text;
  }

  public final int getPosition()
  {
    return this.position;
  }

  public final int getSize() {
    return this.size;
  }

  public final int getOffsetX() {
    return this.offsetX;
  }

  public final int getOffsetY() {
    return this.offsetY;
  }

  public final int getBackgroundMarginWidth() {
    return this.backgroundMarginWidth;
  }

  public final int getBackgroundMarginHeight() {
    return this.backgroundMarginHeight;
  }

  public final int getOutlineWidth() {
    return this.outlineWidth;
  }

  public final Color getFillColor() {
    return this.fillColor;
  }

  public final Color getBackgroundColor() {
    return this.backgroundColor;
  }

  public final Color getOutlineColor() {
    return this.outlineColor;
  }

  public final int getOpacity() {
    return this.opacity;
  }

  public final boolean isOutline() {
    return this.outline;
  }

  public final boolean isBackground() {
    return this.background;
  }

  public final boolean isFill() {
    return this.fill;
  }

  public final boolean isBold() {
    return this.bold;
  }

  public final boolean isItalic() {
    return this.italic;
  }

  public final boolean isUnderlined() {
    return this.underlined;
  }

  /**
   * Only operation code 1 is handled, and any other code returns at once. imageSource is read
   * without a null check, so this relies on parse having found a valid ButtonSkin.
   */
  @Override
  public final void onServerResponse(String sourceFullName, int operationDescription, Object data)
  {
    if (operationDescription != 1) {
      return;
    }
    // Mode 1 is used when the source gives both dimensions, and mode 5 replaces it when either
    // dimension is below 1. For example, width 0 and height 80 gives mode 5 with a 0x80 target
    // Dimension.
    int scalingMode = 1;
    if ((this.imageSource.getWidth() < 1) || (this.imageSource.getHeight() < 1))
      scalingMode = 5;
    // data holds the path of the downloaded watermark image
    this.image = ImageThumbnails.loadThumbnail(new File((String)data), ImageUsage.DontUse, scalingMode, new Dimension(this.imageSource.getWidth(), this.imageSource.getHeight()), 2);
    // A null result from loadThumbnail clears imageLoaded, so isEnabled then depends only on the
    // text.
    if (this.image == null) {
      this.imageLoaded = false;
      System.out.println("Error: Unsupported type of a watermark image or a corrupted file");
    }
  }

  /**
   * Every download failure is logged with the operation, both paths and the response code, and it
   * clears imageLoaded. The image field is left as it is, which after parse is null.
   */
  @Override
  public final void onServerError(String sourceFullName, String destPath, int operationDescription, int errorDescription) {
    System.out.println(String.format("Error %d: Cannot download file %s to %s. Response code: %d", new Object[] { Integer.valueOf(operationDescription), sourceFullName, destPath, Integer.valueOf(errorDescription) }));
    this.imageLoaded = false;
  }

  public final BufferedImage getWatermarkImage()
  {
    return this.image;
  }

  public final ButtonSkin getImageSource()
  {
    return this.imageSource;
  }

  /**
   * Restores every field to its WatermarkDefaults or WatermarkFontStyleDefaults value and drops
   * the image and its source. bold, italic and underlined start from these defaults before parse
   * can raise them.
   */
  private void reset()
  {
    this.imageLoaded = false;
    this.hasText = false;
    this.fontName = WatermarkDefaults.font.getDefault();
    this.text = WatermarkDefaults.text.getDefault();
    this.position = WatermarkDefaults.position.getDefault();
    this.size = WatermarkDefaults.size.getDefault();
    this.offsetX = WatermarkDefaults.offsetX.getDefault();
    this.offsetY = WatermarkDefaults.offsetY.getDefault();
    this.backgroundMarginWidth = WatermarkDefaults.backgroundMarginWidth.getDefault();
    this.backgroundMarginHeight = WatermarkDefaults.backgroundMarginHeight.getDefault();
    this.outlineWidth = WatermarkDefaults.outlineWidth.getDefault();
    this.fillColor = new Color(WatermarkDefaults.fillColor.getDefault());
    this.backgroundColor = new Color(WatermarkDefaults.backgroundColor.getDefault());
    this.outlineColor = new Color(WatermarkDefaults.outlineColor.getDefault());
    this.style = WatermarkDefaults.style.getDefault();
    this.opacity = WatermarkDefaults.opacity.getDefault();
    this.outline = WatermarkDefaults.outline.getDefault();
    this.background = WatermarkDefaults.background.getDefault();
    this.fill = WatermarkDefaults.fill.getDefault();
    this.bold = WatermarkFontStyleDefaults.bold;
    this.italic = WatermarkFontStyleDefaults.italic;
    this.underlined = WatermarkFontStyleDefaults.underlined;
    this.image = null;
    this.imageSource = null;
  }
}
