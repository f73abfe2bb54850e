/*
 * Groups five length-bounded label texts and one color setting as public mutable fields; each text
 * starts empty, and empty text always keeps that default.
 */
package com.lannefen.imageuploader.config;

/**
 * Configuration cluster bundling label strings with a color setting.
 */
public final class LabelSet {
    public LimitedString titleText = new LimitedString("", 1, 512);
    public LimitedString subtitleText = new LimitedString("", 1, 512);
    public LimitedString hintText = new LimitedString("", 0, 100);
    public LimitedString errorText = new LimitedString("", 0, 100);
    public ColorSetting backgroundColor = new ColorSetting(16777215);

    public LimitedString footerText = new LimitedString("", 1, 512);
}
