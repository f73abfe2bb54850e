package com.lannefen.imageuploader;

import java.util.Hashtable;

import javax.swing.JApplet;

/*
 *  Registry of applet instances keyed by the id of the applet tag.
 */
public final class AppletRegistry {
    /**
     * Created on first register and dropped by clearApplets. Every accessor treats null as empty.
     */
    private static Hashtable applets = null;

    /**
     * Registers an applet instance. Creates registry if it was not created yet.
     * @param aID The id of applet tag.
     * @param applet Applet instance.
     */
    public static final synchronized void registerApplet(String aID, JApplet applet) {
        // Hashtable rejects null keys, so a missing id is logged and ignored.
        if(aID == null) {
            System.out.println("Warning: Cannot obtain applet's id.");
            return;
        }

        if(applets == null) applets = new Hashtable();

        applets.put(aID, applet);
    }

    /**
     * Unregisters an applet if it is the instance registered under the id.
     * @param aID The id of applet tag.
     * @param applet Applet instance.
     */
    public static final synchronized void unregisterApplet(String aID, JApplet applet) {
        if(applets == null || aID == null) return;

        JApplet savedApplet = (JApplet)applets.get(aID);
        // Only the instance registered under the id can remove it, so a newer applet under that id
        // stays.
        if(savedApplet != applet) return;

        applets.remove(aID);
    }

    public static final synchronized JApplet getApplet(String aID) {
        if(applets == null) return null;

        return (JApplet)applets.get(aID);
    }

    public static final synchronized boolean isEmpty() {
        if(applets == null) return true;

        return applets.isEmpty();
    }

    public static final synchronized void clearApplets() {
        if(applets != null) {
            applets.clear();
            applets = null;
        }
    }
}
