/*
 * Checks a license key against this application and then against a host. validateKey must run
 * first: it verifies the key, matches its edition to the major version and stores the key level as
 * checkMode. validateHost then uses checkMode to choose between a date-only check and three kinds
 * of host hash check. Both methods report small status codes instead of throwing.
 */
package com.lannefen.imageuploader.tools;

import com.lannefen.imageuploader.AppOptions;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

public final class LicenseValidator extends LicenseKey
{
    private int checkMode;
    
    public LicenseValidator(int libVer, int keyVer, int appVer, int jodVer, int ivVer, int keyLayout) throws Exception
    {
        super(libVer, keyVer, appVer, jodVer, ivVer, keyLayout);
    }
    public final int validateKey(String key)
    {
        try
        {
            super.verifyKey(key, AppOptions.expectedProductCode);
        }
        catch(Exception e)
        {
            clearKey();
            checkMode = 0;
            return 3;
        }
 
        // The major version is read from versionString up to its first '.', so "3.1" must match
        // edition 3; a versionString without a '.' makes substring throw.
        if (Integer.parseInt(AppOptions.versionString.substring(0, AppOptions.versionString.indexOf("."))) != edition)
        {
            clearKey();
            return 3;
        }
        
        // Level 0 passes this range test but leaves checkMode at 0, so validateHost then returns
        // 4.
        if (level < 0 || level > 5)
        {
            checkMode = 0;
            clearKey();
            return 3;
        }
        checkMode = level;
        return 0;
    }
    public final int validateHost(String host)
    {
        // no valid key has been loaded
        if (0 == checkMode)
            return 4;
        
        long bits = getKeyBits();
        // Bits 24-39 of the payload hold a packed date for decodeDate, and zero means undated. The
        // date is built as local midnight of that day, so the check returns 2 from the start of
        // that day on.
        int dateCode = (int) ((bits >> 24) & 0xffffL);
        if (0 != dateCode)
        {
            int expireDay, expireMonth, expireYear;
            ValueHolder d = new ValueHolder(), m = new ValueHolder(), y = new ValueHolder();
            decodeDate(dateCode, d, m, y);
            expireDay = ((Integer)d.value).intValue();
            expireMonth = ((Integer)m.value).intValue();
            expireYear = ((Integer)y.value).intValue();

            Date expireDate = new Date(expireYear - 1900, expireMonth - 1, expireDay);
            long expireMS = expireDate.getTime();
            Date curDate = new Date();
            long curMS = curDate.getTime();
            if (curMS > expireMS)
                return 2;
        }
        // Mode 4 checks only the date: a dated key still before its day returns 1, and an undated
        // key returns 3.
        if (4 == checkMode)
        {
            if (0 != dateCode)
                return 1;
            else
                return 3;
        }

        // The low 24 bits of the payload are compared with 24-bit hashes made with the same six
        // constructor values.
        long hash = bits & 0x00ffffffL;
        
        if (1 == checkMode)
        {
            host = host.toLowerCase();
            if (hash != hashValue(stripWwwPrefix(host)) && hash != hashValue("www." + stripWwwPrefix(host)))
                return 3;
            return 0;
        }
        if (2 == checkMode)
        {
            // Mode 2 hashes the host's resolved IP address text instead of its name.
            if (hash != hashHost(host.toLowerCase()))
                return 3;
            return 0;
        }
        if (3 == checkMode)
        {
            host = host.toLowerCase();
            int p;
            p = host.lastIndexOf('.');
            boolean success = false;
            // try every domain suffix, from the top-level part upwards
            while(p > 0 && !success)
            {
                // For "a.shop.example.com" the candidates are "com", "example.com" and
                // "shop.example.com". The loop ends when no earlier dot exists, and the full host
                // is tried after it.
                String tmpHost = host.substring(p + (p < host.length() - 1 ? 1 : 0));
                success = (hash == hashValue(tmpHost));
                p = host.lastIndexOf('.', p - 1);
            }
            if (!success)
                success = (hash == hashValue(host));
            if (!success)
                return 3;
            return 0;
        }
        // Level 5 passes the date test but ends here with 3.
        return 3;
    }
    public final boolean isLimited()
    {
        return limitedFlag;
    }
    public final boolean isTrial()
    {
        return trialFlag;
    }
    public final boolean isOffline()
    {
        return offlineFlag;
    }
    public final long hashHost(String host)
    {
        String addr = resolveHostAddress(host);
        // An empty or unresolvable host gives 0 without calling the hasher.
        if (null == addr || 0 == addr.compareTo(""))
            return 0;
        long bits = LicenseHasher.hash(addr, keyParts[0], keyParts[1], keyParts[2], keyParts[3], keyParts[4], keyParts[5]);
        return bits & 0x00ffffffL;
    }
    public final long hashValue(String value)
    {
        long bits = LicenseHasher.hash(value, keyParts[0], keyParts[1], keyParts[2], keyParts[3], keyParts[4], keyParts[5]);
        return bits & 0x00ffffffL;
    }
    public static final String resolveHostAddress(String host)
    {
        if (host.length() < 1)
            return "";
        
        InetAddress  addr = null;
    
        try
        {
            addr = InetAddress.getByName(host);
        }
        catch(UnknownHostException e)
        {
            ErrorReporter.logException(e);
            return "";
        }
        
        return addr != null ? addr.getHostAddress() : "";
    }
    
    public static final String stripWwwPrefix(String host)
    {
        String tmpHost = host.toLowerCase();
        if (tmpHost.startsWith("www."))
            tmpHost = host.replaceFirst("www.", "");
        return tmpHost;
    }
}
