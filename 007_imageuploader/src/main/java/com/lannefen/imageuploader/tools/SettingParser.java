/*
 * Converts configuration strings into integer codes and back. Each parse method compares its
 * input, ignoring case, against a name and its decimal digit in an if-else chain, and keeps a
 * fallback when nothing matches. Every format method except formatFileKind prints the code as a
 * decimal string, so its output parses back through the digit alias.
 */
package com.lannefen.imageuploader.tools;

import com.lannefen.imageuploader.AppOptions;
import com.lannefen.imageuploader.propertymanagement.DateFormats;

public final class SettingParser
{
    /**
     * There is no emptiness check here, so a null name throws, while an empty or unknown name
     * keeps defaultValue. The expression "" + 1 builds the text "1", so "Desktop" and "1" both
     * give 1.
     */
    public static final int parseSpecialFolder(String name, int defaultValue)
    {
        int result = defaultValue;
        if (name.compareToIgnoreCase("HomeDirectory") == 0 ||
            name.compareToIgnoreCase("Desktop") == 0 ||
            name.compareToIgnoreCase("" + 1) == 0)
            result = 1;
        else if (name.compareToIgnoreCase("MyComputer") == 0 ||
            name.compareToIgnoreCase("2") == 0)
            result = 2;
        else if (name.compareToIgnoreCase("DefaultDirectory") == 0 ||
            name.compareToIgnoreCase("MyDocuments") == 0 ||
            name.compareToIgnoreCase("" + 3) == 0)
            result = 3;
        else if (name.compareToIgnoreCase("MyMusic") == 0 ||
            name.compareToIgnoreCase("" + 4) == 0)
            result = 4;
        else if (name.compareToIgnoreCase("MyPictures") == 0 ||
            name.compareToIgnoreCase("" + 5) == 0)
            result = 5;
        else if (name.compareToIgnoreCase("MyVideo") == 0 ||
            name.compareToIgnoreCase("" + 6) == 0)
            result = 6;
        else if (name.compareToIgnoreCase("MyNetwork") == 0 ||
            name.compareToIgnoreCase("7") == 0)
            result = 7;
        else if (name.compareToIgnoreCase("" + 9) == 0)
            result = 9;
        return result;
    }

    public static final int parseFitMode(String name, int defaultValue)
    {
        int result = defaultValue;
        // Names rejected by isNotEmpty return defaultValue before any comparison.
        if (!ErrorReporter.isNotEmpty(name))
            return result;
        // Matching is on the whole string, so " Fit" with a space or "01" matches nothing and
        // keeps defaultValue.
        if (name.compareToIgnoreCase("Off") == 0 ||
            name.compareToIgnoreCase("0") == 0)
            result = 0;
        else if (name.compareToIgnoreCase("Fit") == 0 ||
            name.compareToIgnoreCase("1") == 0)
            result = 1;
        else if (name.compareToIgnoreCase("Width") == 0 ||
            name.compareToIgnoreCase("2") == 0)
            result = 2;
        else if (name.compareToIgnoreCase("Height") == 0 ||
            name.compareToIgnoreCase("3") == 0)
            result = 3;
        else if (name.compareToIgnoreCase("Icon") == 0 ||
            name.compareToIgnoreCase("4") == 0)
            result = 4;
        else if (name.compareToIgnoreCase("ActualSize") == 0 ||
            name.compareToIgnoreCase("5") == 0)
            result = 5;
        return result;
    }
    
    /**
     * Prints the code unchanged, so 3 becomes "3", which parseSpecialFolder maps back to 3.
     */
    public static final String formatSpecialFolder(int kind)
    {
        return "" + kind;
    }
    /**
     * When AppOptions.detailsAllowed is false, "Details" and "3" fail every branch and return
     * defaultValue, while "AdvancedDetails" or "4" still give 4.
     */
    public static final int parseViewMode(String name, int defaultValue)
    {
        int result = defaultValue;
        if (!ErrorReporter.isNotEmpty(name))
            return result;
        if (name.compareToIgnoreCase("Thumbnails") == 0 ||
            name.compareToIgnoreCase("0") == 0)
            result = 0;
        else if (name.compareToIgnoreCase("Icons") == 0 ||
            name.compareToIgnoreCase("1") == 0)
            result = 1;
        else if (name.compareToIgnoreCase("List") == 0 ||
            name.compareToIgnoreCase("2") == 0)
            result = 2;
        else if (AppOptions.detailsAllowed &&
            (name.compareToIgnoreCase("Details") == 0 ||
            name.compareToIgnoreCase("3") == 0))
            result = 3;
        else if (name.compareToIgnoreCase("AdvancedDetails") == 0 ||
            name.compareToIgnoreCase("4") == 0)
            result = 4;
        return result;
    }
    /**
     * Example: formatFitMode(2) gives "2", and parseFitMode("2", d) gives 2 again.
     */
    public static final String formatFitMode(int mode)
    {
        return "" + mode;
    }
    public static final String formatViewMode(int mode)
    {
        return "" + mode;
    }
    public static final String formatPaneLayout(int mode)
    {
        return "" + mode;
    }
    public static final String formatBorderStyle(int mode)
    {
        return "" + mode;
    }
    public static final int parsePaneLayout(String name)
    {
        // The fallback comes from the shared defaultPaneLayout setting, which is read on every
        // call, not from a parameter.
        int result = DateFormats.defaultPaneLayout.get();
        if (!ErrorReporter.isNotEmpty(name))
            return result;
        // Only three layouts exist, so "3" is unknown and keeps the shared default.
        if (name.compareToIgnoreCase("OnePane") == 0 ||
            name.compareToIgnoreCase("0") == 0)
            result = 0;
        else if (name.compareToIgnoreCase("TwoPanes") == 0 ||
            name.compareToIgnoreCase("1") == 0)
            result = 1;
        else if (name.compareToIgnoreCase("ThreePanes") == 0 ||
            name.compareToIgnoreCase("2") == 0)
            result = 2;
        return result;
    }
    public static final int parseBorderStyle(String name)
    {
        // Empty or unknown input yields 1, the Fixed3D code.
        int result = 1;
        if (!ErrorReporter.isNotEmpty(name))
            return result;
        if (name.compareToIgnoreCase("None") == 0 ||
            name.compareToIgnoreCase("0") == 0)
            result = 0;
        else if (name.compareToIgnoreCase("Fixed3D") == 0 ||
            name.compareToIgnoreCase("1") == 0)
            result = 1;
        else if (name.compareToIgnoreCase("FixedSingle") == 0 ||
            name.compareToIgnoreCase("2") == 0)
            result = 2;
        return result;
    }
    public static final int parseUploadMode(String name)
    {
        // Anything other than an Rfc1867 alias, empty input included, gives 0.
        int result = 0;
        if (!ErrorReporter.isNotEmpty(name))
            return result;
        if (name.compareToIgnoreCase("Common") == 0 ||
            name.compareToIgnoreCase("0") == 0)
            result = 0;
        else if (name.compareToIgnoreCase("Rfc1867") == 0 ||
            name.compareToIgnoreCase("1") == 0)
            result = 1;
        return result;
    }
    public static final int parseAuthScheme(String name)
    {
        // Code 0 has no name or digit alias of its own and is returned for empty or unknown input.
        int result = 0;
        if (!ErrorReporter.isNotEmpty(name))
            return result;
        if (name.compareToIgnoreCase("ntlm") == 0 ||
            name.compareToIgnoreCase("1") == 0)
            result = 1;
        else if (name.compareToIgnoreCase("basic") == 0 ||
            name.compareToIgnoreCase("2") == 0)
            result = 2;
        return result;
    }
    public static final String formatLineStyle(int style)
    {
        return "" + style;
    }
    public static final int parseLineStyle(String name)
    {
        // Unknown or empty input falls back to 0, the Invisible code.
        int result = 0;
        if (!ErrorReporter.isNotEmpty(name))
            return result;
        if (name.compareToIgnoreCase("Invisible") == 0 ||
            name.compareToIgnoreCase("0") == 0)
            result = 0;
        else if (name.compareToIgnoreCase("Solid") == 0 ||
            name.compareToIgnoreCase("1") == 0)
            result = 1;
        else if (name.compareToIgnoreCase("Dash") == 0 ||
            name.compareToIgnoreCase("2") == 0)
            result = 2;
        else if (name.compareToIgnoreCase("Dot") == 0 ||
            name.compareToIgnoreCase("3") == 0)
            result = 3;
        else if (name.compareToIgnoreCase("DashDot") == 0 ||
            name.compareToIgnoreCase("4") == 0)
            result = 4;
        else if (name.compareToIgnoreCase("DashDotDot") == 0 ||
            name.compareToIgnoreCase("5") == 0)
            result = 5;
        return result;
    }
    
    public static final int parseActivePane(String name)
    {
        // -1 is returned when no pane alias matches, which is distinct from every pane code.
        int result = -1;
        if (!ErrorReporter.isNotEmpty(name))
            return result;
        if (name.compareToIgnoreCase("FolderPane") == 0 ||
            name.compareToIgnoreCase("0") == 0)
            result = 0;
        else if (name.compareToIgnoreCase("UploadPane") == 0 ||
            name.compareToIgnoreCase("1") == 0)
            result = 1;
        else if (name.compareToIgnoreCase("TreePane") == 0 ||
            name.compareToIgnoreCase("2") == 0)
            result = 2;
        return result;
    }
    
    public static final String formatActivePane(int type)
    {
        return "" + type;
    }
    
    public static final int parseResizeQuality(String name, int defaultValue)
    {
        int result = defaultValue;
        if(!ErrorReporter.isNotEmpty(name))
            return result;
        // Each quality accepts three spellings: "ResizeQualityHigh", "High" and "2" all give 2.
        if ((name.compareToIgnoreCase("ResizeQualityLow") == 0) || (name.compareToIgnoreCase("Low") == 0) || (name.compareToIgnoreCase("0") == 0))
            result = 0;
        else if ((name.compareToIgnoreCase("ResizeQualityMedium") == 0) || (name.compareToIgnoreCase("Medium") == 0) || (name.compareToIgnoreCase("1") == 0))
            result = 1;
        else if ((name.compareToIgnoreCase("ResizeQualityHigh") == 0) || (name.compareToIgnoreCase("High") == 0) || (name.compareToIgnoreCase("2") == 0))
            result = 2;
        return result;
    }
    
    public static final String formatResizeQuality(int kind)
    {
        return "" + kind;
    }
    
    public static final String formatFileKind(int kind)
    {
        // Kinds outside 0-3 keep the initial "Icon", the same text as kind 0. This is the only
        // formatter here that emits names, and no parser in this class reads them back.
        String result = "Icon";
        switch(kind)
        {
            case 0:
                result = "Icon";
                break;
            case 1:
                result = "SourceFile";
                break;
            case 2:
                result = "Jpeg";
                break;
            case 3:
                result = "Zip";
                break;
        }
        return result;
    }
}
