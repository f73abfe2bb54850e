/*
 * Callback pair reporting either a server's response content or an error message for a host and
 * port.
 */
package com.lannefen.imageuploader.interfaces;

public interface ServerCallback {
   public void onServerResponse(String host, int port, Object content);
      
   public void onServerError(String host, String message, int port, int item);
}
