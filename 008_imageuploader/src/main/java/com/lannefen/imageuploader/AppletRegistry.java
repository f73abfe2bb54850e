/*
 * Keeps one process-wide map from string keys to applets so one applet can find another by name;
 * every method synchronizes on the class and the map is created on the first register.
 */
package com.lannefen.imageuploader;

import java.util.Hashtable;

import javax.swing.JApplet;

import com.lannefen.imageuploader.util.ExceptionLogger;

/**
 *   Thumbnail control helper class
 */
public final class AppletRegistry {
    private static Hashtable applets = null;
    
    public static synchronized void register(String key, JApplet item) {
        // A null key only logs a warning; nothing is stored.
        if (key == null) {
            ExceptionLogger.log("warning: Cannot obtain applet's id.");
            return;
        }
        if (applets == null) applets = new Hashtable();
        applets.put(key, item);
    }
    
    public static synchronized void unregister(String key, JApplet item) {
        if (applets == null || key == null) return;
        JApplet value = (JApplet) applets.get(key);
        // Removes the entry only when it still holds this same applet, so an older applet cannot
        // drop a newer one registered under the same key.
        if (value == item) applets.remove(key);
    }
    
    public static synchronized JApplet find(String key) {
        return (applets == null) 
            ? null : (JApplet) applets.get(key);
    }
}
