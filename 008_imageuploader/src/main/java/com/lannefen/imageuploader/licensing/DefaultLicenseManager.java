package com.lannefen.imageuploader.licensing;

import com.lannefen.imageuploader.ProductInfo;
import com.lannefen.imageuploader.UploadMessageLogger;
import com.lannefen.imageuploader.util.ExceptionLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Checks the semicolon-separated keys of the LicenseKey parameter with LicenseValidator. A host
 * result is the lowest that a key gives (0 host matched, 1 dated key of mode 4, 2 past the
 * deadline, 3 no match, 4 mode 0); no key gives 4, a malformed key 3 and a host on
 * ProductInfo's host lists 5.
 */
public final class DefaultLicenseManager implements LicenseManager {

  private UploadMessageLogger helper;

  public final void setHelper(UploadMessageLogger helper) {
    this.helper = helper;
  }

  /**
   * Checks the keys against the page's host; the features of the keys that pass are merged into
   * licenseInfo.
   */
  public final int validate(String key, URL url, String applicationName, LicenseInfo licenseInfo) {
    int result = checkHost(key, url.getHost(), licenseInfo);
    if (result > 1 && helper != null) {
      helper.logWarning("no valid license key for " + url.getHost());
    }
    return result;
  }

  /**
   * Checks the keys themselves before an upload: 0 they may upload, 6 the maintenance period of
   * every key ended before this build, 7 an Express key stands with other keys, 3 a malformed key,
   * 4 no key.
   */
  public final int check(String key) {
    ArrayList keys = ExceptionLogger.splitList(key);
    if (keys.isEmpty()) {
      return 4;
    }
    boolean express = false;
    boolean maintained = false;
    try {
      for (int i = 0; i < keys.size(); i++) {
        LicenseValidator validator = new LicenseValidator();
        validator.parseKey((String) keys.get(i));
        express |= validator.isRestricted();
        maintained |= !validator.isExpired();
      }
    }
    catch (WrongLicenseKeyException e) {
      ExceptionLogger.logException(e);
      return 3;
    }
    if (express && keys.size() > 1) {
      return 7;
    }
    return maintained ? 0 : 6;
  }

  /**
   * Checks the keys against the host of the action URL, resolved against the page URL.
   */
  public final int checkUrl(String key, URL pageUrl, String action, LicenseInfo licenseInfo) {
    String host;
    try {
      host = (pageUrl == null ? new URL(action) : new URL(pageUrl, action)).getHost();
    }
    catch (MalformedURLException e) {
      host = "";
    }
    return checkHost(key, host, licenseInfo);
  }

  public final int checkCodeBase(String codeBase) {
    try {
      return isListedHost(new URL(codeBase).getHost()) ? 5 : 0;
    }
    catch (MalformedURLException e) {
      return 3;
    }
  }

  /**
   * No response header of the upload carries a licence result, so none stops it.
   */
  public final int checkHeaders(Header[] headers) {
    return 0;
  }

  private int checkHost(String key, String host, LicenseInfo licenseInfo) {
    if (isListedHost(host)) {
      return 5;
    }
    ArrayList keys = ExceptionLogger.splitList(key);
    int result = 4;
    try {
      for (int i = 0; i < keys.size(); i++) {
        LicenseValidator validator = new LicenseValidator();
        validator.parseKey((String) keys.get(i));
        int keyResult = validator.parseAndVerify(host);
        result = Math.min(result, keyResult);
        if (keyResult <= 1 && licenseInfo != null) {
          licenseInfo.merge(validator);
        }
      }
    }
    catch (WrongLicenseKeyException e) {
      ExceptionLogger.logException(e);
      result = 3;
    }
    return result;
  }

  /**
   * The sites of ProductInfo's trusted host lists get the black-list result 5.
   */
  private static boolean isListedHost(String host) {
    String[][] lists = {ProductInfo.trustedHosts, ProductInfo.trustedHostsExtra, ProductInfo.trustedHostsBackup};
    for (int i = 0; i < lists.length; i++) {
      for (int j = 0; lists[i] != null && j < lists[i].length; j++) {
        if (HostUtils.stripWww(lists[i][j]).equals(HostUtils.stripWww(host))) {
          return true;
        }
      }
    }
    return false;
  }

}
