/*
 * Stores a quality-meter definition text and turns it into a list of QualityMeterFormat objects on
 * first request. The list is cached until setValue replaces the text, and null input is stored as
 * the empty string.
 */
package com.lannefen.imageuploader.config;

import com.lannefen.imageuploader.util.ExceptionLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Configuration setting for quality meter format definitions.
 * The format string is parsed lazily into QualityMeterFormat entries.
 */
public final class QualityMeterSetting extends LimitedString {
    private ArrayList parsedFormats = null;

    public QualityMeterSetting(String defaultValue, int minLength, int maxLength) {
        super(defaultValue, minLength, maxLength, true);
    }

    @Override
    public final void setValue(String str) {
        super.setValue(str);
        // Drops the cache so the next getQualityMeterFormats call parses the new text.
        this.parsedFormats = null;
    }

    public final synchronized List getQualityMeterFormats() {
        if(this.parsedFormats == null) {
            this.parsedFormats = new ArrayList();
            // Text of zero or one character yields an empty list.
            if(this.value.length() > 1) {
                for(Iterator iterator = ExceptionLogger.splitList(this.value).iterator(); iterator.hasNext();) {
                    String format = (String)iterator.next();
                    String parts[] = format.split(",");
                    // An entry must split on commas into exactly four fields, a text and then two
                    // integers and a float, as in "a,10,20,0.5". Other field counts are skipped
                    // silently, and unparsable numbers are logged and skipped.
                    if(parts.length == 4) {
                        try {
                            QualityMeterFormat item = new QualityMeterFormat(parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Float.parseFloat(parts[3]));
                            this.parsedFormats.add(item);
                        }
                        catch(Exception ex) {
                            ExceptionLogger.logException("error: cannot parse QualityMeterFormat: " + format, ex);
                        }
                    }
                }

            }
        }
        return this.parsedFormats;
    }
}
