/*
 * Holds the text-drawing settings (font family, text, size, color, style string and rotation) as
 * plain mutable fields. Each field starts from its TextSettingsDefaults entry when an instance is
 * built, and the setters store whatever they are given without checks, so a null or out-of-range
 * value is returned unchanged by the matching getter.
 */
package com.lannefen.imageuploader.propertymanagement;

import java.awt.Color;

public final class TextSettings
{
  private String fontFamily = TextSettingsDefaults.fontFamily.getDefault();
  private String text = TextSettingsDefaults.text.getDefault();
  private int fontSize = TextSettingsDefaults.fontSize.getDefault();
  /**
   * The default is an int passed to the single-int Color constructor, which reads it as packed RGB
   * and makes the color fully opaque.
   */
  private Color color = new Color(TextSettingsDefaults.color.getDefault());
  private String fontStyle = TextSettingsDefaults.fontStyle.getDefault();
  private int rotation = TextSettingsDefaults.rotation.getDefault();

  public final void setFontFamily(String fontFamily) {
    this.fontFamily = fontFamily;
  }

  public final String getFontFamily() {
    return this.fontFamily; }

  public final void setText(String text) {
    this.text = text;
  }

  public final String getText() {
    return this.text; }

  public final void setFontSize(int fontSize) {
    this.fontSize = fontSize;
  }

  public final int getFontSize() {
    return this.fontSize; }

  public final void setColor(Color color) {
    this.color = color;
  }

  public final Color getColor() {
    return this.color; }

  public final void setFontStyle(String fontStyle) {
    this.fontStyle = fontStyle;
  }

  public final String getFontStyle() {
    return this.fontStyle; }

  public final void setRotation(int rotation) {
    this.rotation = rotation;
  }

  public final int getRotation() {
    return this.rotation;
  }
}
