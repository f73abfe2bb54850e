package com.lannefen.imageuploader.config;

/**
 * Configuration flag parsed from "true" or "false" in any case. Any other text, null included,
 * reverts to the default.
 */
public final class BooleanSetting {
    private final boolean defaultValue;
    private boolean value;

    public BooleanSetting(boolean defaultValue) {
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public final void setValue(String text) {
        if(text != null && text.trim().equalsIgnoreCase("true"))
            this.value = true;
        else if(text != null && text.trim().equalsIgnoreCase("false"))
            this.value = false;
        else
            this.value = this.defaultValue;
    }

    public final void setValue(boolean value) {
        this.value = value;
    }

    public final boolean getValue() {
        return this.value;
    }
}
