/*
 * Picks a charset name for the default locale's country and caches it in defaultCharset. A static
 * table maps two-letter country codes to DOS/Windows code page names. getDefaultCharset triggers
 * initDefaultCharset, which looks up Locale.getDefault().getCountry() once and keeps the result
 * for later calls. If there is no locale, the country is unmapped or the charset is unsupported,
 * the exception is logged and the JVM's default charset name is used instead.
 */
package com.lannefen.imageuploader.tools;

import com.lannefen.imageuploader.util.ExceptionLogger;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;

public final class CountryCharsetMap {
    /**
     * Raw map from country code to charset name, filled once by the static block below. Where a
     * code is put twice, the later put wins, so PT ends as Cp860 and NO as Cp865.
     */
    private static HashMap countryCharsets = new HashMap();
    /**
     * An empty string marks the value as not yet computed; once it is set it is returned
     * unchanged. Assigning it from outside before the first call makes initDefaultCharset skip the
     * lookup.
     */
    public static String defaultCharset = "";

    static {
        // "US"
        countryCharsets.put("US", "Cp437");
        // Baltic
        countryCharsets.put("ET", "Cp775");
        countryCharsets.put("LV", "Cp775");
        countryCharsets.put("LT", "Cp775");
        // Cyrillic
        countryCharsets.put("BA", "Cp855");
        countryCharsets.put("BG", "Cp855");
        countryCharsets.put("MK", "Cp855");
        countryCharsets.put("SR", "Cp855");
        countryCharsets.put("YU", "Cp855");
        // Turkish
        countryCharsets.put("TR", "Cp857");
        // Multilingual Latin-1 with Euro
        countryCharsets.put("LA", "Cp858");
        countryCharsets.put("NL", "Cp858");
        countryCharsets.put("NZ", "Cp858");
        countryCharsets.put("NO", "Cp858");
        countryCharsets.put("PL", "Cp858");
        countryCharsets.put("PT", "Cp858");
        countryCharsets.put("RO", "Cp858");
        countryCharsets.put("SK", "Cp858");
        countryCharsets.put("SL", "Cp858");
        countryCharsets.put("ZA", "Cp858");
        countryCharsets.put("ES", "Cp858");
        countryCharsets.put("SE", "Cp858");
        countryCharsets.put("CH", "Cp858");
        countryCharsets.put("GB", "Cp858");
        countryCharsets.put("FR", "Cp858");
        // Portuguese
        countryCharsets.put("PT", "Cp860");
        // Icelandic
        countryCharsets.put("IS", "Cp861");
        // Hebrew
        countryCharsets.put("HE", "Cp862");
        countryCharsets.put("IL", "Cp862");
        // Canada
        countryCharsets.put("CA", "Cp863");
        // Arabic
        countryCharsets.put("AR", "Cp858");
        countryCharsets.put("EG", "Cp864");
        countryCharsets.put("IQ", "Cp864");
        countryCharsets.put("JO", "Cp864");
        countryCharsets.put("SA", "Cp864");
        countryCharsets.put("SY", "Cp864");
        // Nordic
        countryCharsets.put("DK", "Cp865");
        countryCharsets.put("NO", "Cp865");
        // Russian
        countryCharsets.put("RU", "Cp866");
        // Greek
        countryCharsets.put("EL", "Cp869");
        // Multilingual IBM Latin-2
        countryCharsets.put("SQ", "Cp852");
        countryCharsets.put("HR", "Cp852");
        countryCharsets.put("CZ", "Cp852");
        countryCharsets.put("HU", "Cp852");
        // Thailand
        countryCharsets.put("TH", "Cp874");
        // Japanese
        countryCharsets.put("JP", "Cp932");
        // Simplified Chinese
        countryCharsets.put("ZH", "Cp936");
        countryCharsets.put("SG", "Cp936");
        // Korean
        countryCharsets.put("KR", "Cp949");
        // Traditional Chinese
        countryCharsets.put("HK", "Cp950");
        countryCharsets.put("TW", "Cp950");
        // Vietnam
        countryCharsets.put("VN", "Cp1258");
    }

    ;

    protected static final void initDefaultCharset() {
        if (defaultCharset.compareTo("") != 0)
            return;

        try {
            Locale locale = Locale.getDefault();

            if (locale == null)
                throw new Exception();

            // A locale without a country gives an empty string, which is not a key, so it goes to
            // the fallback.
            String country = locale.getCountry();

            if (!countryCharsets.containsKey(country))
                throw new Exception();

            String charset = (String) countryCharsets.get(country);

            // The name must also be usable by this JVM; for example, a JP locale yields Cp932 only
            // if Charset.isSupported accepts it, and otherwise the fallback applies.
            if (charset == null || charset.compareTo("") == 0 || !Charset.isSupported(charset))
                throw new Exception();

            defaultCharset = charset;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // The fallback stores a non-empty name, so the lookup is not retried on later calls.
            defaultCharset = Charset.defaultCharset().name();
        }
    }

    public static final String getDefaultCharset() {
        initDefaultCharset();
        return defaultCharset;
    }
}
