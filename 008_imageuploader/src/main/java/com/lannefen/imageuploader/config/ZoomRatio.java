package com.lannefen.imageuploader.config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Zoom ratio setting that accepts formats like "1:2", "0.5", "1/2".
 */
public final class ZoomRatio {
    /**
     * Whole numbers only: "1:2" and "1/2" both give 0.5.
     */
    private static final Pattern colonPattern = Pattern.compile("([0-9]+):([0-9]+)");
    private static final Pattern slashPattern = Pattern.compile("([0-9]+)/([0-9]+)");
    private double minValue;
    private double maxValue;
    private boolean fixed = false;
    private double value;
    private double fallback;

    public ZoomRatio(double defaultVal, double min, double max) {
        this.fallback = defaultVal;
        this.value = this.fallback;
        this.minValue = min;
        this.maxValue = max;
    }

    public final double getValue() {
        return value;
    }

    public final boolean isFixed() {
        return fixed;
    }

    /**
     * Only the text before the first ';' is the ratio. A second part equal to "fixed" in any case
     * sets the flag, other text clears it, and no second part leaves it unchanged. Results are
     * clamped to the minimum and maximum, so "250" gives 100 under a maximum of 100. Null,
     * unparsable or overflowing input and a zero denominator give the default.
     */
    public final void setValue(String str) {
        try {
            String parts[] = str.split(";");
            String valueStr = parts[0].trim();
            Matcher matcher = null;
            if((matcher = colonPattern.matcher(valueStr)).matches()) {
                int numerator = Integer.valueOf(matcher.group(1)).intValue();
                int denominator = Integer.valueOf(matcher.group(2)).intValue();
                value = denominator != 0 ? (double)numerator / (double)denominator : fallback;
            } else
            if((matcher = slashPattern.matcher(valueStr)).matches()) {
                int numerator = Integer.valueOf(matcher.group(1)).intValue();
                int denominator = Integer.valueOf(matcher.group(2)).intValue();
                value = denominator != 0 ? (double)numerator / (double)denominator : fallback;
            } else {
                value = Double.valueOf(valueStr).doubleValue();
            }
            value = Math.max(minValue, Math.min(maxValue, value));
            if(parts.length > 1)
                fixed = parts[1].trim().equalsIgnoreCase("fixed");
        }
        catch(Throwable throwable) {
            value = fallback;
        }
    }
}
