/*
 * Holds a string setting that keeps only values whose length lies within inclusive bounds;
 * setValue otherwise falls back to the fixed default, and getValue returns whatever was last kept.
 * Subclasses may read the protected value directly.
 */
package com.lannefen.imageuploader.config;

/**
 * Configuration string with length constraints. Initialized to defaultValue.
 * setValue() validates length and reverts to defaultValue if invalid.
 */
public class LimitedString {
    private final String defaultValue;
    private final int minLength;
    private final int maxLength;
    private final boolean allowNull;
    protected String value;

    public LimitedString(String defaultValue, int minLength, int maxLength) {
        this(defaultValue, minLength, maxLength, false);
    }

    public LimitedString(String defaultValue, int minLength, int maxLength, boolean allowNull) {
        this.defaultValue = defaultValue;
        this.value = this.defaultValue;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.allowNull = allowNull;
    }

    public void setValue(String newValue) {
        // With allowNull, a null input becomes the empty string and is then length-checked like
        // any other text.
        String v = this.allowNull && newValue == null ? "" : newValue;
        // Only the new input is checked, and failure restores the default, not the previous value:
        // with bounds 1..512, "" or a 513-character text gives back the default.
        value = v != null && v.length() >= minLength && v.length() <= maxLength ? v : defaultValue;
    }

    public final String getValue() {
        return value;
    }

    public final String getDefaultValue() {
        return defaultValue;
    }
}
