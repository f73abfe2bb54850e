/*
 * Contract for license checking: register an ErrorReporter, check a key against a URL, application
 * name and features, and query a key's status as an int.
 */
package com.lannefen.imageuploader.licensing;

import com.lannefen.imageuploader.ErrorReporter;

import java.net.URL;

public interface LicenseService {

  public void setStatusListener(ErrorReporter reporter);

  public int checkLicense(String key, URL url, String applicationName, LicenseFeatures licenseFeatures);

  public int getLicenseStatus(String key);

}
