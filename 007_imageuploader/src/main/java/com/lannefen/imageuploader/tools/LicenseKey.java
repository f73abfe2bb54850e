/*
 * Parses a key of five dash-separated groups of five hex digits into a product code, edition,
 * level, three flags and a 40-bit payload. It accepts the key only if a key regenerated from those
 * fields and the six constructor values matches the input text, ignoring case. Subclasses read the
 * protected fields after verifyKey returns. A failed product or regeneration check zeroes the
 * numeric fields before throwing.
 */
package com.lannefen.imageuploader.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LicenseKey
{
    // packed date: day in bits 11-15, month in bits 7-10, years since 1998 in bits 0-6
    public static final void decodeDate(int dd, ValueHolder d, ValueHolder m, ValueHolder y)
    {
        // Example: dd = (15 << 11) | (3 << 7) | 12 decodes to day 15, month 3 and year 1998 + 12.
        d.setValue(new Integer((dd >> 11) & 0x1f));
        m.setValue(new Integer((dd >> 7) & 0x0f));
        y.setValue(new Integer((dd & 0x7f) + 1998));
    }

    protected int productCode;
    protected int edition;
    protected int level;
    protected boolean limitedFlag;
    protected boolean trialFlag;
    protected boolean offlineFlag;
    protected long keyBits;
    
    protected int[] keyParts = new int[6];

    public LicenseKey(int libVer, int keyVer, int appVer, int jodVer, int ivVer, int keyLayout) throws Exception
    {
        keyParts[0] = libVer;
        keyParts[1] = keyVer;
        keyParts[2] = appVer;
        keyParts[3] = jodVer;
        keyParts[4] = ivVer;
        keyParts[5] = keyLayout;
    }

    public final void verifyKey(String s, int key) throws Exception
    {
        if (s == null)
            throw new Exception("WrongKey");

        Pattern pattern = Pattern.compile("^(\\p{XDigit}\\p{XDigit}\\p{XDigit}\\p{XDigit}\\p{XDigit})-(\\p{XDigit}\\p{XDigit}\\p{XDigit}\\p{XDigit}\\p{XDigit})-(\\p{XDigit}\\p{XDigit}\\p{XDigit}\\p{XDigit}\\p{XDigit})-(\\p{XDigit}\\p{XDigit}\\p{XDigit}\\p{XDigit}\\p{XDigit})-(\\p{XDigit}\\p{XDigit}\\p{XDigit}\\p{XDigit}\\p{XDigit})$");
        Matcher matcher = pattern.matcher(s);
        if (!matcher.matches())
            throw new Exception("WrongKey");
        int numParts = matcher.groupCount();
        if (numParts != 5)
            throw new Exception("WrongKey");
        int[] parts = new int[]{0, 0, 0, 0, 0};
    
        // Each group is at most 0xFFFFF, so parsing it as hex fits an int; group i lands in
        // parts[i - 1].
        for (int i = 1; i <= numParts; i++)
        {
            String part = s.substring(matcher.start(i), matcher.end(i));
            parts[i - 1] = Integer.parseInt(part, 16);
        }

        // The first group holds the product code in bits 12-19, the edition in bits 4-11 and the
        // high level nibble in bits 0-3. For 0x12345 that gives product 0x12, edition 0x34 and
        // nibble 5.
        productCode = (parts[0] & 0x000ff000) >> 12;
        productCode &= 0xff;
        
        if (key != productCode)
        {
            clearKey();
            throw new Exception("WrongKey");
        }

        edition = (parts[0] & 0x00000ff0) >> 4;
        edition &= 0xff;

        level = parts[0] & 0xf;
        level = level << 4;
        level |= ((parts[1] & 0x000f0000) >> 16) & 0xf;
        // The top three bits of the combined level byte are flags and only the low five stay as
        // level, so 0x65 sets offline and trial and leaves level 5.
        offlineFlag = (level & 0x20) != 0;
        trialFlag = (level & 0x40) != 0;
        limitedFlag = (level & 0x80) != 0;

        level = level & 0x1f;
        
        // Payload layout: the low 16 bits of group two go to bits 24-39, all of group three to
        // bits 4-23, and the top nibble of group four to bits 0-3.
        keyBits = 0;
        keyBits |= (long) (parts[1] & 0x0000ffff) << 24;
        keyBits |= (long) (parts[2] & 0x000fffff) << 4;
        keyBits |= (long) (parts[3] & 0x000f0000) >> 16;
        
        if (0 != s.compareToIgnoreCase(LicenseHasher.generateKey(productCode, edition, level, offlineFlag, trialFlag, limitedFlag, keyBits, keyParts[0], keyParts[1], keyParts[2], keyParts[3], keyParts[4], keyParts[5])))
        {
            clearKey();
            throw new Exception("WrongKey");
        }
    }
    public final long getKeyBits()
    {
        return keyBits;
    }
    
    protected final void clearKey()
    {
        productCode = 0;
        edition = 0;
        level = 0;
        keyBits = 0;
    }
}
