/*
 * Groups caption texts, each with LimitedString length bounds, and a background ColorValue;
 * header, footer and button text need at least one character.
 */
package com.lannefen.imageuploader.settings;

public final class CaptionStyle {
   public LimitedString headerText = new LimitedString("", 1, 512);
   public LimitedString footerText = new LimitedString("", 1, 512);
   public LimitedString prefixText = new LimitedString("", 0, 100);
   public LimitedString suffixText = new LimitedString("", 0, 100);
   public ColorValue background = new ColorValue(16777215);
   public LimitedString buttonText = new LimitedString("", 1, 512);
}
