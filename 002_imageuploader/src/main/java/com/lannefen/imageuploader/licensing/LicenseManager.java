/*
 * Declares the license checks an implementation provides: validating a key against a page URL and
 * application name, and checking keys, URLs, code bases and HTTP headers, each with an integer
 * result.
 */
package com.lannefen.imageuploader.licensing;

import com.lannefen.imageuploader.UploadMessageLogger;

import java.net.URL;

import org.apache.http.Header;

public interface LicenseManager {

  public void setHelper(UploadMessageLogger helper);

  public int validate(String key, URL url, String applicationName, LicenseInfo licenseInfo);

  public int check(String key);

  public int checkUrl(String key, URL pageUrl, String action, LicenseInfo licenseInfo);

  public int checkCodeBase(String codeBase);

  public int checkHeaders(Header[] headers);

}
