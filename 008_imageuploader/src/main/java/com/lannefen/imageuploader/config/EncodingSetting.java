package com.lannefen.imageuploader.config;

import java.nio.charset.Charset;

/**
 * Character set of the upload request, named as Charset.forName accepts it. An unknown or
 * unsupported name, null included, reverts to the default.
 */
public final class EncodingSetting {
    private final Charset defaultValue;
    private Charset value;

    public EncodingSetting(String defaultName) {
        this.defaultValue = Charset.forName(defaultName);
        this.value = this.defaultValue;
    }

    public final void setValue(String name) {
        try {
            this.value = Charset.forName(name.trim());
        }
        catch(Exception ex) {
            this.value = this.defaultValue;
        }
    }

    public final Charset getCharset() {
        return this.value;
    }
}
