/*
 * Maps applet ids to applets in a table created on first registration, so applets can find each
 * other; every method synchronizes on the class.
 */
package com.lannefen.imageuploader;

import java.util.Hashtable;

import javax.swing.JApplet;

import com.lannefen.imageuploader.util.Utils;

public final class AppletRegistry {
  private static Hashtable applets = null;

  public static synchronized void register(String id, JApplet applet) {
    if (id == null) {
      Utils.log("warning: Cannot obtain applet's id.");
      return;
    }

    if (applets == null) {
      applets = new Hashtable();
    }

    applets.put(id, applet);
  }

  public static synchronized void unregister(String id, JApplet applet) {
    if (applets == null || id == null) {
      return;
    }

    JApplet registered = (JApplet) applets.get(id);

    // Only the same instance is removed, so a stale applet cannot drop a newer one registered
    // under its id.
    if (registered == applet) {
      applets.remove(id);
    }
  }

  public static synchronized JApplet find(String id) {
    if (applets == null) {
      return null;
    } else {
      return (JApplet) applets.get(id);
    }
  }
}
