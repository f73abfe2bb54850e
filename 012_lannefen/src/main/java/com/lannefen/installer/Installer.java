/*
 * Asks the hosting browser page to call a JavaScript function, named by the InitCompleteListener
 * applet parameter, once the applet starts. init creates a PropertyManager, stores the listener
 * name, gets the browser window and fires the event. paint can fire it once more, on the first
 * paint where Config.fireInitOnPaint, initPending and appletReady all hold. Firing queues a Swing
 * task that evaluates "name();" in the page, bracketed by the outer-event counter.
 */
package com.lannefen.installer;

import com.lannefen.imageuploader.Config;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.propertymanagement.PropertyParser;
import com.lannefen.imageuploader.tools.Utils;
import com.lannefen.imageuploader.tools.syncmethod.SyncMethod;

import java.awt.Graphics;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

/**
 * Base applet for installers; fires the InitComplete listener in the browser page.
 */
public class Installer extends JApplet {
    protected PropertyManager propertyManager = null;
    protected JSObject browserWindow = null;

    public boolean initPending = true;
    public boolean painted = false;
    public boolean appletReady = false;
    protected int outerEventCount = 0;

    /**
     * @return JRE version as String.
     */
    public String getJreVersion() {
        // An empty string is returned when the java.version property is missing or empty.
        String jreVersion = "";
        String jvm = System.getProperty("java.version");
        if (jvm != null && jvm.compareTo("") != 0) {
            jreVersion = jvm;
        }
        return new String(jreVersion);
    }

    /**
     * Fires the init complete event on first paint when the applet is ready.
     *
     * @param g Graphics
     */
    public final void paint(Graphics g) {
        super.paint(g);
        // Records the event thread only on the first paint, and only when this runs on the Swing
        // event dispatch thread.
        if (Config.captureEventThread && !painted && SwingUtilities.isEventDispatchThread()) {
            Utils.setEventThread(Thread.currentThread());
        }

        painted = true;

        if (Config.fireInitOnPaint && initPending && appletReady) {
            // Cleared before firing so that later paints do not fire again.
            initPending = false;
            this.fireInitComplete();
        }
    }

    /**
     * Creates a new property manager and binds the event listener.
     */
    public final void init() {
        System.out.println(Config.productName + " version: " + Config.version + ".0");

        try {
            propertyManager = new PropertyManager();
            this.bindInitCompleteListener(propertyManager);
            // If any step here throws, the exception is logged and browserWindow stays null, so
            // fireInitComplete skips the browser call.
            browserWindow = JSObject.getWindow(this);
        } catch (java.lang.Exception ex) {
            System.out.println("ImageUploader:init(), class: " + ex.getClass().toString() + "; Message: " + ex.getMessage());
        }

        this.fireInitComplete();
    }

    protected final void bindInitCompleteListener(PropertyManager propertyManager) {
        propertyManager.setInitCompleteListener(PropertyParser.STRING.parse(this.getParameter("InitCompleteListener")));
    }

    public final void beginOuterEvent() {
        // Each fireInitComplete task raises this before eval and lowers it afterwards.
        this.outerEventCount++;
    }

    public final void endOuterEvent() {
        this.outerEventCount--;

        // An unmatched end is only reported; the count is not reset.
        if (this.outerEventCount < 0) {
            System.out.println("Warning: OuterEventsCounter in Installer control is below zero.");
        }
    }

    /**
     * Calls the init complete event.
     */
    protected final void fireInitComplete() {
        // Nothing fires when the listener name is empty or the window is null. For the listener
        // "onInit", the page evaluates "onInit();".
        if (propertyManager.getInitCompleteListener().length() > 0 && browserWindow != null) {
            SyncMethod oe = new SyncMethod() {
                public final void run() {
                    Installer.this.beginOuterEvent();
                    try {
                        Installer.this.browserWindow.eval(Installer.this.propertyManager.getInitCompleteListener() + "();");
                    } catch (Exception ex) {
                        Utils.logMessage("Exception occured when fired InitComplete event");
                    }
                    // Placed after the try/catch, so the counter is lowered even when eval fails.
                    Installer.this.endOuterEvent();
                }
            };

            // Deferred to the event thread, so this method returns before the page function runs.
            SwingUtilities.invokeLater(oe);
        }
    }
}
