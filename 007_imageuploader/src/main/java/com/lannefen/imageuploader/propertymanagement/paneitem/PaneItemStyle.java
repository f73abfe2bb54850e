/*
 * Parses a pane item's style string of key/value pairs into background, foreground, border and
 * enabled settings, and keeps the raw string. A non-empty parse overwrites only the keys it finds,
 * so absent keys keep the values from earlier calls. An empty string, or one with no recognized
 * key, resets everything to white colors, zero styles and opacity, and enabled true. setEnabled
 * can override the parsed enabled flag afterwards.
 */
package com.lannefen.imageuploader.propertymanagement.paneitem;

import com.lannefen.imageuploader.propertymanagement.PaneItemDefaults;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.SettingParser;

import java.awt.Color;
import java.util.ArrayList;

public final class PaneItemStyle
{
  /**
   * Holds the last non-empty settings string given to parse, or an empty string after a reset.
   */
  private String text = "";
  private Color backgroundColor = new Color(255, 255, 255);
  private boolean hasBackgroundColor = false;
  private Color foregroundColor = new Color(255, 255, 255);
  private int foregroundOpacity = 0;
  private boolean hasForeground = false;
  private Color borderLeftColor = new Color(255, 255, 255);
  private int borderLeftStyle = 0;
  private Color borderTopColor = new Color(255, 255, 255);
  private int borderTopStyle = 0;
  private Color borderRightColor = new Color(255, 255, 255);
  private int borderRightStyle = 0;
  private Color borderBottomColor = new Color(255, 255, 255);
  private int borderBottomStyle = 0;
  private boolean enabled = true;

  /**
   * Repeats the field initializers, so a default changed in one place must also be changed in the
   * other to keep reset and a new instance the same.
   */
  private void reset() {
    this.text = "";
    this.backgroundColor = new Color(255, 255, 255);
    this.hasBackgroundColor = false;

    this.foregroundColor = new Color(255, 255, 255);
    this.foregroundOpacity = 0;
    this.hasForeground = false;

    this.borderLeftColor = new Color(255, 255, 255);
    this.borderLeftStyle = 0;

    this.borderTopColor = new Color(255, 255, 255);
    this.borderTopStyle = 0;

    this.borderRightColor = new Color(255, 255, 255);
    this.borderRightStyle = 0;

    this.borderBottomColor = new Color(255, 255, 255);
    this.borderBottomStyle = 0;

    this.enabled = true;
  }

  /**
   * Always returns true, even when a value fails to parse. In that case the exception is reported
   * and any fields set before it keep their new values.
   */
  public final boolean parse(String settings)
  {
    if (!ErrorReporter.isNotEmpty(settings)) {
      reset();
      return true;
    }
    // Bit 1 records a foregroundcolor key and bit 2 a foregroundopacity key. someValues becomes 1
    // once any recognized key is seen. hasForeground is only ever set true here, never cleared.
    int foreground = 0;
    int someValues = 0;

    this.text = settings;
    try {
      ArrayList stringArrayList1 = new ArrayList();
      ArrayList stringArrayList2 = new ArrayList();

      ErrorReporter.parseKeyValues(settings, stringArrayList1, stringArrayList2);

      for (int i = 0; i < stringArrayList1.size(); i++) {
        if (((String)stringArrayList1.get(i)).compareToIgnoreCase("enabled") == 0) {
          // Only the value "false", in any case, disables the item; values such as "no" or "0"
          // leave it enabled.
          this.enabled = (((String)stringArrayList2.get(i)).compareToIgnoreCase("false") != 0);
          someValues = 1;
        }
        if (((String)stringArrayList1.get(i)).compareToIgnoreCase("backgroundcolor") == 0) {
          this.backgroundColor = new Color(PaneItemDefaults.backgroundColor.parse((String)stringArrayList2.get(i)));
          this.hasBackgroundColor = true;
          someValues = 1;
        }
        if (((String)stringArrayList1.get(i)).compareToIgnoreCase("foregroundcolor") == 0) {
          this.foregroundColor = new Color(PaneItemDefaults.foregroundColor.parse((String)stringArrayList2.get(i)));
          // A repeated foregroundcolor key sets the same bit again. Without any opacity it never
          // reaches 3.
          foreground |= 1;
          someValues = 1;
        }
        if (((String)stringArrayList1.get(i)).compareToIgnoreCase("foregroundopacity") == 0) {
          // opacity is given in percent and stored as a 0..255 alpha value
          double opacity = PaneItemDefaults.foregroundOpacity.parse((String)stringArrayList2.get(i));
          // For example, 50 gives 255*50/100 = 127.5, which is truncated to 127. A value of 150 is
          // clamped to 100 and gives 255, and -5 is clamped to 0.
          if (opacity < 0.0D)
            opacity = 0.0D;
          else if (opacity > 100.0D) {
            opacity = 100.0D;
          }
          this.foregroundOpacity = (int)(255.0D * opacity / 100.0D);
          foreground |= 2;
          someValues = 1;
        }
        if (((String)stringArrayList1.get(i)).compareToIgnoreCase("borderlinecolorleft") == 0) {
          this.borderLeftColor = new Color(PaneItemDefaults.borderLeftColor.parse((String)stringArrayList2.get(i)));
          someValues = 1;
        }
        if (((String)stringArrayList1.get(i)).compareToIgnoreCase("borderlinestyleleft") == 0) {
          // The raw value goes through SettingParser.parseLineStyle and then the PaneItemDefaults
          // parser, and all four sides use this same two-step path.
          this.borderLeftStyle = PaneItemDefaults.borderLeftStyle.parse(SettingParser.parseLineStyle((String)stringArrayList2.get(i)));
          someValues = 1;
        }
        if (((String)stringArrayList1.get(i)).compareToIgnoreCase("borderlinecolorright") == 0) {
          this.borderRightColor = new Color(PaneItemDefaults.borderRightColor.parse((String)stringArrayList2.get(i)));
          someValues = 1;
        }
        if (((String)stringArrayList1.get(i)).compareToIgnoreCase("borderlinestyleright") == 0) {
          this.borderRightStyle = PaneItemDefaults.borderRightStyle.parse(SettingParser.parseLineStyle((String)stringArrayList2.get(i)));
          someValues = 1;
        }
        if (((String)stringArrayList1.get(i)).compareToIgnoreCase("borderlinecolortop") == 0) {
          this.borderTopColor = new Color(PaneItemDefaults.borderTopColor.parse((String)stringArrayList2.get(i)));
          someValues = 1;
        }
        if (((String)stringArrayList1.get(i)).compareToIgnoreCase("borderlinestyletop") == 0) {
          this.borderTopStyle = PaneItemDefaults.borderTopStyle.parse(SettingParser.parseLineStyle((String)stringArrayList2.get(i)));
          someValues = 1;
        }
        if (((String)stringArrayList1.get(i)).compareToIgnoreCase("borderlinecolorbottom") == 0) {
          this.borderBottomColor = new Color(PaneItemDefaults.borderBottomColor.parse((String)stringArrayList2.get(i)));
          someValues = 1;
        }
        // This is the last check in the loop, so a mismatch moves on to the next key with
        // continue.
        if (((String)stringArrayList1.get(i)).compareToIgnoreCase("borderlinestylebottom") != 0) continue;
        this.borderBottomStyle = PaneItemDefaults.borderBottomStyle.parse(SettingParser.parseLineStyle((String)stringArrayList2.get(i)));
        someValues = 1;
      }

      // foreground counts only when both its color and its opacity are set
      if (foreground == 3)
        this.hasForeground = true;
    } catch (Exception error) { ErrorReporter.reportError(error); }

    // When no recognized key was seen, reset also clears text. A string such as "foo=1" therefore
    // leaves no trace, and the values from earlier calls are dropped.
    if (someValues == 0) {
      reset();
    }
    return true;
  }

  public final String getText() {
    return this.text;
  }

  public final Color getBackgroundColor() {
    return this.backgroundColor;
  }

  public final boolean hasBackgroundColor() {
    return this.hasBackgroundColor;
  }

  public final Color getForegroundColor() {
    return this.foregroundColor;
  }

  public final int getForegroundOpacity() {
    return this.foregroundOpacity;
  }

  public final boolean hasForeground() {
    return this.hasForeground;
  }

  public final void setEnabled(boolean value) {
    this.enabled = value;
  }

  public final boolean isEnabled() {
    return this.enabled;
  }

  public final Color getBorderLeftColor() {
    return this.borderLeftColor;
  }

  public final int getBorderLeftStyle() {
    return this.borderLeftStyle;
  }

  public final Color getBorderRightColor() {
    return this.borderRightColor;
  }

  public final int getBorderRightStyle() {
    return this.borderRightStyle;
  }

  public final Color getBorderTopColor() {
    return this.borderTopColor;
  }

  public final int getBorderTopStyle() {
    return this.borderTopStyle;
  }

  public final Color getBorderBottomColor() {
    return this.borderBottomColor;
  }

  public final int getBorderBottomStyle() {
    return this.borderBottomStyle;
  }
}
