/*
 * License failure with an empty message; UploadWorker turns it into code 99.
 */
package com.lannefen.imageuploader.licensing;

public class TooLargeThumbnailException extends LicenseException {

  public TooLargeThumbnailException() {
    super("");
  }

}
