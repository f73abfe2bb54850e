/*
 * Parses and checks a license key of six dash-separated hex groups. splitAndVerify matches the
 * pattern, converts the groups and compares their trailing hash bits with KeyHasher's result.
 * parseKey then slices the 20-bit groups into version, product, mode, flags, a 24-bit checksum and
 * two packed dates, kept in protected fields for subclasses. Every failure resets those fields to
 * zero before WrongLicenseKeyException is thrown.
 */
package com.lannefen.imageuploader.licensing;

import com.lannefen.imageuploader.util.ExceptionLogger;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LicenseKeyParser {

  /**
   * Five groups of exactly five hex digits and a sixth of six, in either case; the first five give
   * 20 bits each, the last 24.
   */
  private final static Pattern keyPattern =
      Pattern.compile("^([\\p{XDigit}]{5})-([\\p{XDigit}]{5})-([\\p{XDigit}]{5})-([\\p{XDigit}]{5})-([\\p{XDigit}]{5})-([\\p{XDigit}]{6})$");


  // Fields to be filled when key is parsed:
  protected int version;
  protected int product;
  protected int mode;
  protected int flags;
  protected long checksum;
  protected long deadline;
  protected long expirationDate;

  /**
   * Exactly six values, checked in the constructor, since KeyHasher reads indexes 0 to 5.
   */
  protected final long[] hashKeys;

  public LicenseKeyParser(long[] hashKeys) {
    if (hashKeys == null || hashKeys.length != 6) {
      ExceptionLogger.logWarning("error: wrong licensing hash keys.");
      throw new RuntimeException("Internal error.");
    }
    this.hashKeys = hashKeys;
    reset();
  }

  private void reset() {
    version = 0;
    product = 0;
    mode = 0;
    flags = 0;
    checksum = 0;
    deadline = 0;
    expirationDate = 0;
  }

  /**
   * Synchronized because it rewrites the shared fields in several steps; reset first so no value
   * from an earlier key survives a failure.
   */
  protected synchronized void parseKey(String key) throws WrongLicenseKeyException {
    try {
      reset();

      // Validation and parsing of all segments
      int[] segments = splitAndVerify(key);

      // Assembling segments into results
      version = (segments[0] & 0xff000) >> 12;
      product = (segments[0] & 0xff0) >> 4;
      mode = segments[0] & 0xf;

      // Group 1 bits 19..16 were verified zero; bits 15..8 are flags, and bits 7..0 become
      // checksum bits 23..16, completed by group 2 bits 19..4.
      flags = (segments[1] >> 8) & 0xff;
      checksum = (segments[1] & 0xff) << 16;

      checksum |= (segments[2] & 0xffff0) >> 4;
      // The deadline's 16 bits are the low 4 bits of group 2 followed by the top 12 bits of group
      // 3.
      deadline = decodeDate(((segments[2] & 0xf) << 12) | ((segments[3] & 0xfff00) >> 8));

      expirationDate = decodeDate(((segments[3] & 0xff) << 8) | ((segments[4] & 0xff000) >> 12));

    }
    catch (WrongLicenseKeyException e) {
      reset();
      throw e;
    }
    catch (Exception e) {
      reset();
      ExceptionLogger.logException("error: license key parse error.", e);
      throw new WrongLicenseKeyException(key);
    }
  }

  private int[] splitAndVerify(String key) throws WrongLicenseKeyException {
    // Split the key into its hexadecimal segments

    Matcher matcher;
    int[] segments = null;
    try {
      matcher = keyPattern.matcher(key);
      if (!matcher.matches() || matcher.groupCount() != 6)
        throw new WrongLicenseKeyException(key);

      segments = new int[6];
      for (int i = 0; i < 6; i++)
        segments[i] = Integer.parseInt(matcher.group(i + 1), 16);

      // Verification of the key with the hash keys
      long pubKey = KeyHasher.hashKey(key.substring(0, 26).toUpperCase(), hashKeys);
      // The hashed prefix, characters 0..25, is groups 1 to 4 with dashes plus the first two
      // digits of group 5, so the hash bits never hash themselves. pubKey's top 12 bits must equal
      // group 4's low 12 bits and its low 24 bits all of group 5.
      long keyHash1 = pubKey >> 24;

      if ((segments[4] & 0xfff) != keyHash1 || segments[5] != (pubKey & 0xffffffL))
        throw new WrongLicenseKeyException(key);

      // Check for unused bits in key
      int unused = segments[1] & 0xf0000;
      if (unused != 0)
        throw new WrongLicenseKeyException(key);

    }
    catch (WrongLicenseKeyException e) {
      throw e;
    }
    catch (Exception e) {
      ExceptionLogger.logException("error: license key parse error.", e);
      throw new WrongLicenseKeyException(key);
    }

    return segments;
  }

  /**
   * Unpacks 16 bits as day in bits 15..11, month in 10..7 and years after 1998 in 6..0; for
   * example day 15, month 6, year field 2 is (15<<11)|(6<<7)|2 = 31490.
   */
  private static long decodeDate(int datePart) {
    int day = (datePart >> 11) & 0x1f;
    int month = (datePart >> 7) & 0xf;
    int year = (datePart & 0x7f) + 1998;

    // "All zeros" means no deadline
    if (day == 0 && month == 0 && year == 1998)
      return 0;

    // set changes only the date fields, so the time of day stays as getInstance() returned it.
    Calendar ret = Calendar.getInstance();
    ret.set(year, month - 1, day);
    return ret.getTimeInMillis();
  }
  
}
