/*
 * Single-method listener receiving a message string paired with an int id.
 */
package com.lannefen.imageuploader.interfaces;

import java.util.EventListener;

public interface MessageListener extends EventListener {
   public void onMessage(int id, String msg);

}
