/*
 * Builds the applet's interface when run: creates the core panel, takes its shared settings,
 * points them at the page URL, wires the uploader, browser dispatcher and license helper to them,
 * reads properties, then places the panel in the content pane.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.Priority;
import com.lannefen.imageuploader.util.ExceptionLogger;

import java.awt.BorderLayout;

final class AppletInitTask implements Runnable {
    private ImageUploader applet;

    AppletInitTask(final ImageUploader applet) {
        this.applet = applet;
    }

    public final void run() {
        try {
            ImageUploader.setSystemLookAndFeel(applet);

            ExceptionLogger.init();

            applet.mainPanel = new UploaderCore();
            applet.settings = applet.mainPanel.getAppContext();
            applet.settings.setUrl(applet.getDocumentBase());
            applet.settings.panelHolder.setUploader(applet);
            applet.browserBridge = new BrowserEventDispatcher(applet.settings);
            applet.licenseManager.setHelper(applet.settings.uploaderHelper);

            ImageUploader.readProps(applet, applet.settings);

            applet.mainPanel.initGui();
            applet.getContentPane().setLayout(new BorderLayout());
            applet.getContentPane().add(applet.mainPanel, "Center");
            applet.getContentPane().validate();

            // Makes the JDK's networking use the operating system's proxy settings for connections
            // opened later.
            System.setProperty("java.net.useSystemProxies", "true");
            applet.settings.imagingBridge.setPriority(Priority.None);
        }  catch (Exception e) {
            // Settings can still be null if the failure came before the core panel's settings were
            // taken, so the static logger is used instead of the settings' helper.
            if (applet.settings != null) {
                applet.settings.uploaderHelper.logException("ImageUploader:init() failed. ", e);
            } else {
                ExceptionLogger.logException("ImageUploader:init() failed. ", e);
            }
        }
    }
}
