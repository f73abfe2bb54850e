package com.lannefen.imageuploader.licensing;

import com.lannefen.imageuploader.util.ExceptionLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class HostUtils {

  private HostUtils() {}

  static String stripWww(String host) {
    host = host.toLowerCase();
    if (host.startsWith("www."))
      host = host.substring(4);
    return host;
  }

  static String resolveAddress(String host) {
    // An empty host and a failed lookup both yield an empty string; only the failed lookup is
    // logged.
    String addr = "";
    if (host.length() > 0) {
      InetAddress inetAddr = null;
      try {
        inetAddr = InetAddress.getByName(host);
        if (inetAddr != null) {
          addr = inetAddr.getHostAddress();
        }
      }
      catch (UnknownHostException e) {
        ExceptionLogger.logException("error: cannot obtain IP for " + host, e);
      }
    }
    return addr;
  }

}
