/*
 * Turns a string of name/value pairs into a read-only set of button image URLs, a target size and
 * an alignment. parse splits the text with ExceptionLogger.parseNameValuePairs. It then matches
 * each key case-insensitively against the static key names and fills a fresh instance's private
 * fields, after which the getters only read. An instance comes back only when a main URL was
 * found, so ComponentStyles can hand any caption text to parse and test the result with isValid.
 */
package com.lannefen.imageuploader.gui.icons;

import com.lannefen.imageuploader.UploadBatch;
import com.lannefen.imageuploader.config.ColorSetting;
import com.lannefen.imageuploader.util.Alignment;
import com.lannefen.imageuploader.util.ExceptionLogger;

import java.awt.SystemColor;
import java.util.ArrayList;

public final class ButtonDescriptor
{
    /**
     * Keys are compared with equalsIgnoreCase, so the case written here does not matter.
     * urlnormal, url and imageurl are three aliases for the same main URL.
     */
    private static String keyUrlNormal       = "urlnormal";
    private static String keyUrl             = "url";
    private static String keyImageUrl        = "imageurl";
    private static String keyUrlNormalFocused= "urlnormalfocused";
    private static String keyUrlHover        = "urlhover";
    private static String keyUrlHoverFocused = "urlhoverfocused";
    private static String keyUrlPressed      = "urlpressed";
    private static String keyUrlDisabled    = "urldisabled";
    private static String keyWidth         = "width";
    private static String keyHeight        = "height";
    private static String keyBackgroundColor = "BackgroundColor";
    private static String keyPosition        = "position";

    /**
     * URL fields start empty rather than null, so the getters never return null.
     * DownloadQueue.queueDownload ignores an empty URL.
     */
    private String mainUrl         = "";
    private String normalFocusedUrl= "";
    private String hoverUrl        = "";
    private String hoverFocusedUrl = "";
    private String pressedUrl      = "";
    private String disabledUrl    = "";
    /**
     * Zero means no usable size was given. ImageDownloadHandler then keeps the image at its actual
     * size.
     */
    private int width              = 0;
    private int height             = 0;
    private Alignment position       = Alignment.Center;
    /**
     * Private, so instances come only from parse.
     */
    private ButtonDescriptor()
        {
        }

    /**
     * True for every non-null result of parse, because parse keeps only non-empty values and
     * returns null when no main URL was set.
     */
    public static boolean isValid(ButtonDescriptor descriptor)
        {
        return (descriptor != null) && (!ExceptionLogger.isNullOrEmpty(descriptor.mainUrl));
        }

    public static ButtonDescriptor parse(String data)
        {
        if (ExceptionLogger.isNullOrEmpty(data))
            {
            return null;
            }

        // Filled in parallel by parseNameValuePairs: keys.get(i) belongs with values.get(i).
        ArrayList keys = new ArrayList();
        ArrayList values =  new ArrayList();

        String key;
        String value;

        ExceptionLogger.parseNameValuePairs(data, keys, values);
        // With no pairs, or with lists of different length that can't be matched by index, there
        // is no partial result.
        if (keys.size() <= 0 || keys.size() != values.size())
            {
            return null;
            }

        int count = keys.size();
        int i;

        boolean hasUrl = false;

        ButtonDescriptor result = new ButtonDescriptor();

        for (i = 0; i < count; ++i)
            {
            key = (String) keys.get(i);
            value = (String) values.get(i);
            // A pair with an empty key or value is skipped entirely, so an empty url value does
            // not set hasUrl.
            if (!ExceptionLogger.isNullOrEmpty(key) && !ExceptionLogger.isNullOrEmpty(value))
                {
                // Later pairs overwrite earlier ones: url=a.png followed by imageurl=b.png leaves
                // mainUrl as b.png.
                if (key.equalsIgnoreCase(keyUrlNormal) || key.equalsIgnoreCase(keyUrl) || key.equalsIgnoreCase(keyImageUrl))
                    {
                    result.mainUrl = (String)(value);
                    hasUrl = true;
                    }
                else if (key.equalsIgnoreCase(keyUrlNormalFocused))
                    {
                    result.normalFocusedUrl = (String)(value);
                    }
                else if (key.equalsIgnoreCase(keyUrlHover))
                    {
                    result.hoverUrl = (String)(value);
                    }
                else if (key.equalsIgnoreCase(keyUrlHoverFocused))
                    {
                    result.hoverFocusedUrl = (String)(value);
                    }
                else if (key.equalsIgnoreCase(keyUrlPressed))
                    {
                    result.pressedUrl = (String)(value);
                    }
                else if (key.equalsIgnoreCase(keyUrlDisabled))
                    {
                    result.disabledUrl = (String)(value);
                    }
                else if (key.equalsIgnoreCase(keyWidth))
                    {
                    // A value such as 16px throws NumberFormatException, which is swallowed, and
                    // the previous width (0 if none) is kept.
                    try
                        {
                        result.width = Integer.parseInt(value);
                        }
                    catch (Exception ex)
                        {
                        // cannot parse
                        }
                    }
                else if (key.equalsIgnoreCase(keyHeight))
                    {
                    try
                        {
                        result.height = Integer.parseInt(value);
                        }
                    catch (Exception ex)
                        {
                        // cannot parse
                        }
                    }
                else if (key.equalsIgnoreCase(keyBackgroundColor))
                    {
                    ColorSetting backgroundColor = new ColorSetting(SystemColor.control.getRGB());
                    backgroundColor.setValue(value);
                    backgroundColor.getValue();
                    }
                else if (key.equalsIgnoreCase(keyPosition))
                    {
                    // The parsed alignment replaces the Center default.
                    result.position = UploadBatch.parseAlignment(value);
                    }
                }
            }
        // Even if other keys parsed fine, a missing main URL yields no descriptor.
        if (!hasUrl)
            result = null;
        return result;
        }

    public final String getMainUrl()
        {
        return mainUrl;
        }

    public final String getNormalFocusedUrl()
        {
        return normalFocusedUrl;
        }

    public final String getHoverUrl()
        {
        return hoverUrl;
        }

    public final String getHoverFocusedUrl()
        {
        return hoverFocusedUrl;
        }

    public final String getPressedUrl()
        {
        return pressedUrl;
        }

    public final String getDisabledUrl()
       {
       return disabledUrl;
       }

    public final int getWidth()
    {
    return width;
    }

    public final Alignment getPosition()
    {
    return position;
    }

    public final int getHeight()
    {
    return height;
    }
}
