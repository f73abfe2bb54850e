package com.lannefen.imageuploader.errorhandling;

/**
 * An exception thrown when license key allowing to run ImageUploader on such host wasn't found.
 */
public final class NoValidLicenseException extends Exception {
   public static final long serialVersionUID = 1;
   private final String m_host;
   
   public NoValidLicenseException(String host) {
      m_host = host;
   }
   
   /**
    * The host is shown in quotes; a null host prints as "null".
    */
   public final String toString() {
      return "No valid license key found for host \"" + m_host + "\"";
   }
}
