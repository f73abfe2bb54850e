/*
 * Adds product rules and host matching to LicenseKeyParser, using the hash keys from ProductInfo.
 * After parseKey succeeds, parseAndVerify compares a host with the key's 24-bit checksum in the
 * way its mode selects. The remaining methods read expirationDate and the flag bits.
 */
package com.lannefen.imageuploader.licensing;

import com.lannefen.imageuploader.ProductInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class LicenseValidator
  extends LicenseKeyParser {

  public LicenseValidator() {
    super(ProductInfo.getLicenseCodes());
  }

  @Override
  protected synchronized final void parseKey(String key) throws WrongLicenseKeyException {
    super.parseKey(key);

    // Check version and product restrictions
    if (version != 118 || product != 255) {
      throw new WrongLicenseKeyException(key);
    }

    // Keys of mode 4 must have a non-zero deadline
    if (mode == 4 && deadline == 0) {
      throw new WrongLicenseKeyException(key);
    }

  }

  /**
   * Needs a prior successful parseKey. Returns 4 when mode is 0, which includes before any parse,
   * and 2 once a non-zero deadline is past. Otherwise it returns 0 on a checksum match, 1 for mode
   * 4, and 3 in every other case.
   */
  public final int parseAndVerify(String host) {
    int retval = 3;

    if (mode == 0) {
      return 4;
    }

    // Check expiration date
    boolean expired = deadline > 0 && new Date().getTime() > deadline;
    if (expired) {
      return 2;
    }

    switch (mode) {
      case 1:
        // Host name hash
        retval = checkBaseHash(host);
        break;
      case 2:
        // IP address hash
        String address = HostUtils.resolveAddress(host);
        // A failed lookup gives an empty string, which leaves the result at 3.
        if (address != null && address.length() > 0) {
          long comp = KeyHasher.hashKey(address, hashKeys);
          comp &= 0xffffffL;
          if (comp == checksum)
            retval = 0;
        }
        break;
      case 3:
        // Check whole domain hierarchy
        retval = checkDomainHierarchy(host);
        break;
      case 4:
        retval = 1;
        break;
    }

    return retval;
  }

  private int checkBaseHash(String hosto) {
    String host = HostUtils.stripWww(hosto);
    long comp = KeyHasher.hashKey(host, hashKeys);
    comp &= 0xffffffL;
    if (comp == checksum)
      return 0;
    return 3;
  }

  /**
   * Tries the www-stripped host first, then each suffix after a dot; for "a.shop.example.com" it
   * hashes "com", then "example.com", then "shop.example.com", and stops at the first match.
   */
  private int checkDomainHierarchy(String host) {
    int res = checkBaseHash(host);

    host = host.toLowerCase();
    int lastDotIndex = host.lastIndexOf('.');
    while (lastDotIndex > 0 && res == 3) {
      int hashOffset = lastDotIndex;
      // A trailing dot is kept as the whole test string, so "host." tests ".".
      if (lastDotIndex < host.length() - 1)
        hashOffset++;
      String test = host.substring(hashOffset);

      long comp = KeyHasher.hashKey(test, hashKeys);
      comp &= 0xffffffL;
      if (checksum == comp) {
        res = 0;
      }
      else {
        lastDotIndex = host.lastIndexOf('.', lastDotIndex - 1);
      }
    }
    return res;
  }

  public final boolean isExpired() {
    // Uses the build time, whereas the deadline check in parseAndVerify uses the system clock.
    if (ProductInfo.getBuildTime() > expirationDate)
      return true;
    return false;
  }

  public final String getExpirationDate() {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    return dateFormat.format(new Date(expirationDate));
  }

  /**
   * True when none of flag bits 0..2 is set; flags 0x04 alone is not restricted.
   */
  public final boolean isRestricted() {
    if ((flags & 7) == 0)
      return true;
    return false;
  }

  public final boolean hasOptionOne() {
    if ((flags & 1) != 0)
      return true;
    return false;
  }

  public final boolean hasOptionTwo() {
    if ((flags & 2) != 0)
      return true;
    return false;
  }

  public final boolean hasOptionHigh() {
    if ((flags & 0x80) != 0)
      return true;
    return false;
  }

  public final boolean hasOptionMid() {
    if ((flags & 0x40) != 0)
      return true;
    return false;
  }
  
}
