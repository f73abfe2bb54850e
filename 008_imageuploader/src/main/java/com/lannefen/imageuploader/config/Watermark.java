/*
 * Holds the settings of one watermark, which can be text, an image, or both. applySettings resets
 * the fields, copies recognised name-value pairs from the settings string into text, font, colour
 * and layout settings, and separately hands the same string to ButtonDescriptor; a valid
 * descriptor becomes the image template and sets enabled. As a DownloadListener, the object later
 * decodes the downloaded image file scaled to the template size, or disables itself when the
 * download or the decoding fails. Callers read the result through the getters, with hasContent
 * true when either non-empty text or an enabled image exists.
 */
package com.lannefen.imageuploader.config;

import com.lannefen.imageuploader.UploadBatch;
import com.lannefen.imageuploader.UploadMessageLogger;
import com.lannefen.imageuploader.util.Alignment;
import com.lannefen.imageuploader.util.DrawMode;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.ResizeQuality;
import com.lannefen.imageuploader.util.ResizeMode;
import com.lannefen.imageuploader.util.SourceUsage;
import com.lannefen.imageuploader.gui.icons.ButtonDescriptor;
import com.lannefen.imageuploader.gui.icons.DownloadListener;
import com.lannefen.imageuploader.imaging.ImageDecoder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

public final class Watermark implements DownloadListener {
    /**
     * applySettings assigns this to settings first and then overwrites it with its argument, so
     * getSettings returns the caller's string.
     */
    private static String defaultSettings = "Font=Arial;Text='';Position=BottomRight;Size=12;OffsetX=0;OffsetY=0;Backgroundoffsetx=0;Backgroundoffsety=0;Outlinewidth=1;Fillcolor=#000000;Backgroundcolor=#ffffff;Outlinecolor=#ffffff;Opacity=100;Outline=false;Background=false;Fill=true;Bold=false;Italic=false;Underlined=false"; //$NON-NLS-1$
    /**
     * Set only when applySettings parsed a valid image template, and cleared again when that image
     * fails to download or decode; text alone never sets it.
     */
    private boolean enabled = false;
    private ButtonDescriptor template;
    private BufferedImage image;
    /**
     * Text alone is enough, so a watermark whose image failed still has content as long as its
     * text is non-empty.
     */
    public final boolean hasContent() {
        if (!this.hasText() && !this.enabled) return false;
        return true;
    }

    public final boolean hasText() {
        if (this.text.getValue().length() > 0) return true;
        return false;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    private String settings = ""; //$NON-NLS-1$

    public final void applySettings(String watermarkSetting) {
        // Resetting first keeps flags, position, image and template from a previous call from
        // carrying over when the new string omits those keys.
        enabled = false;
        hasOutline = false;
        hasBackground = false;
        hasFillColor = false;
        settings = defaultSettings;
        font.setValue(null);
        text.setValue(null);
        position = Alignment.BottomRight;
        size.setValue(null);
        offsetX.setValue(null);
        offsetY.setValue(null);
        backgroundMarginWidth.setValue(null);
        backgroundMarginHeight.setValue(null);
        outlineWidth.setValue(null);
        fillColor.setValue(null);
        backgroundColor.setValue(null);
        outlineColor.setValue(null);
        opacity.setValue(null);
        bold = false;
        italic = false;
        underlined = false;

        // A new image arrives only through onImageLoaded, so any image from the previous settings
        // is dropped here.
        image = null;
        template = null;

        settings = watermarkSetting;
        java.util.ArrayList<String> namesArray = new java.util.ArrayList<String>();
        java.util.ArrayList<String> valuesArray = new java.util.ArrayList<String>();
        // Fills both lists in step, so namesArray entry i pairs with valuesArray entry i.
        ExceptionLogger.parseNameValuePairs(watermarkSetting, namesArray, valuesArray);

        // The whole string is parsed a second time, so the image part of the watermark is
        // described by the same settings string as the text part.
        ButtonDescriptor descriptor = ButtonDescriptor
                .parse(watermarkSetting);
        if (ButtonDescriptor.isValid(descriptor)) {
            template = descriptor;
            this.enabled = true;
        }

        // Stays empty unless a style key appears; if style appears more than once, the last value
        // wins.
        String style = "";
        for (int i = 0; i < namesArray.size(); i++) {
            String name = namesArray.get(i);
            String value = valuesArray.get(i);;
            // Names match ignoring case, and any other name is skipped, including keys in
            // defaultSettings such as Bold, Outline or Fill; bold, italic and underline come only
            // from style.
            if (name.equalsIgnoreCase("text"))
                this.text.setValue(value);
            else if (name.equalsIgnoreCase("backgroundcolor")) {
                // Any of the three background keys turns the background on, even if no colour is
                // given.
                this.backgroundColor.setValue(value);
                this.hasBackground = true;
            } else if (name.equalsIgnoreCase("backgroundmarginwidth")) {
                this.backgroundMarginWidth.setValue(value);
                this.hasBackground = true;
            } else if (name.equalsIgnoreCase("backgroundmarginheight")) {
                this.backgroundMarginHeight.setValue(value);
                this.hasBackground = true;
            } else if (name.equalsIgnoreCase("fillcolor")) {
                // hasFillColor is true only when a fillcolor key is present.
                this.fillColor.setValue(value);
                this.hasFillColor = true;
            } else if (name.equalsIgnoreCase("font"))
                this.font.setValue(value);
            else if (name.equalsIgnoreCase("offsetx"))
                this.offsetX.setValue(value);
            else if (name.equalsIgnoreCase("offsety"))
                this.offsetY.setValue(value);
            else if (name.equalsIgnoreCase("opacity"))
                this.opacity.setValue(value);
            else if (name.equalsIgnoreCase("outlinecolor")) {
                // Either outline key turns the outline on.
                this.outlineColor.setValue(value);
                this.hasOutline = true;
            } else if (name.equalsIgnoreCase("outlinewidth")) {
                this.outlineWidth.setValue(value);
                this.hasOutline = true;
            } else if (name.equalsIgnoreCase("position"))
                this.position = UploadBatch.parseAlignment(value);
            else if (name.equalsIgnoreCase("size")) 
                this.size.setValue(value);
            else if (name.equalsIgnoreCase("style"))
                style = value;           
            
        }
        // These are case-insensitive substring tests: style "BoldItalic" sets bold and italic and
        // leaves underlined false, and "underline" alone would not match.
        bold = style.toLowerCase().contains("bold");
        italic = style.toLowerCase().contains("italic");
        underlined = style.toLowerCase().contains("underlined");
    }

    private LimitedString font = new LimitedString("Arial", 1, 500);

    public final String getFontName() {
        return font.getValue();
    }

    private LimitedString text = new LimitedString("", 1, 10000);

    public final String getText() {
        return text.getValue();
    }

    private Alignment position = Alignment.BottomRight;

    public final Alignment getPosition() {
        return position;
    }

    private IntSetting size = new IntSetting(12, 1, 100, true, false);

    public final int getSize() {
        return size.getValue();
    }

    private IntSetting offsetX = new IntSetting(0, 0, 5000, true, false);

    public final int getOffsetX() {
        return offsetX.getValue();
    }

    private IntSetting offsetY = new IntSetting(0, 0, 5000, true, false);

    public final int getOffsetY() {
        return offsetY.getValue();
    }

    private IntSetting backgroundMarginWidth = new IntSetting(0, 0, 10000, true,
            false);

    public final int getBackgroundMarginWidth() {
        return backgroundMarginWidth.getValue();
    }

    private IntSetting backgroundMarginHeight = new IntSetting(0, 0, 5000, true,
            false);

    public final int getBackgroundMarginHeight() {
        return backgroundMarginHeight.getValue();
    }

    private IntSetting outlineWidth = new IntSetting(1, 1, 5000, true, false);

    public final int getOutlineWidth() {
        return outlineWidth.getValue();
    }

    private boolean hasFillColor = false;
    private ColorSetting fillColor = new ColorSetting(0);

    public final Color getFillColor() {
        return fillColor.getValue();
    }

    private ColorSetting backgroundColor = new ColorSetting(16777215);

    public final Color getBackgroundColor() {
        return backgroundColor.getValue();
    }

    private ColorSetting outlineColor = new ColorSetting(16777215);

    public final Color getOutlineColor() {
        return outlineColor.getValue();
    }

    private IntSetting opacity = new IntSetting(100, 0, 100, true, false);

    public final int getOpacity() {
        return opacity.getValue();
    }

    private boolean hasOutline = false;

    public final boolean hasOutline() {
        return hasOutline;
    }

    private boolean hasBackground = false;

    public final boolean hasBackground() {
        return hasBackground;
    }

    public final boolean hasFillColor() {
        return hasFillColor;
    }

    private boolean bold = false;

    public final boolean isBold() {
        return bold;
    }

    private boolean italic = false;

    public final boolean isItalic() {
        return italic;
    }

    private boolean underlined = false;

    public final boolean isUnderlined() {
        return underlined;
    }

    public final void onImageLoaded(UploadMessageLogger log, String file,
            DrawMode draw) {
        // ActualSize stays only when the template gives neither a width nor a height above zero;
        // for example, width 200 and height 0 choose Width, and 200 by 100 choose Fit.
        ResizeMode mode = ResizeMode.ActualSize;

        if ((this.template.getWidth() > 0) && (this.template.getHeight() > 0))
            mode = ResizeMode.Fit;
        else if (this.template.getWidth() > 0)
            mode = ResizeMode.Width;
        else if (this.template.getHeight() > 0)
            mode = ResizeMode.Height;

        // template is dereferenced above, so this handler needs applySettings to have accepted a
        // descriptor first; the template's dimensions are passed whatever mode was chosen.
        this.image = ImageDecoder.createImage(new File(file),
                SourceUsage.DontUse, mode, new Dimension(template.getWidth(),
                        template.getHeight()), ResizeQuality.High, null);
        // A failed decode disables only the image part; hasContent can still be true through the
        // text.
        if (this.image == null) {
            this.enabled = false;
            log.logError("cannot decode watermark image: " + file); //$NON-NLS-1$
        }
    }

    public final void onDownloadFailed(UploadMessageLogger log, String url,
            String fileName, int status, int responseCode) {
        log.log(String.format(
                "error %d: can't download watermark %s to %s. Response code: %d", //$NON-NLS-1$
                status, url, fileName, responseCode));
        // After this, isEnabled is false and hasContent rests on the text alone.
        this.enabled = false;
    }

    /**
     * Null until onImageLoaded decodes a file, and null again after every applySettings call.
     */
    public final BufferedImage getImage() {
        return this.image;
    }

    public final ButtonDescriptor getTemplate() {
        return this.template;
    }

    /**
     * Empty before the first applySettings call, and afterwards the string passed to the latest
     * call.
     */
    public final String getSettings() {
        return this.settings;
    }
}
