/*
 * License failure whose message quotes the host that no valid key was found for; UploadWorker
 * reports it with code 13.
 */
package com.lannefen.imageuploader.licensing;

public class NoLicenseKeyFoundException extends LicenseException {
  public static final long serialVersionUID = 1L;

  public NoLicenseKeyFoundException(String host) {
    super("No valid license key found for host \"" + host + "\"");
  }
}
