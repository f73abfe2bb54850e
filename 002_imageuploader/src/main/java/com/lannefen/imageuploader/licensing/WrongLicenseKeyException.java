/*
 * Checked exception naming the rejected key; it does not extend LicenseException.
 */
package com.lannefen.imageuploader.licensing;

public class WrongLicenseKeyException extends Exception {
  
  public WrongLicenseKeyException(String key) {
    super("Wrong license key: " + key);
  }
  
}
