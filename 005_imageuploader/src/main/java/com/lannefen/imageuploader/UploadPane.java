/*
 * Applet that shows the parent ImageUploader's upload pane. It attaches through the inherited
 * polling timer and then gives the uploader its own content pane to fill. Both resize overloads
 * pass the new size to the uploader's pane before resizing the applet itself.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tools.ErrorLogger;

import java.awt.Dimension;

/**
* Applet that hosts the parent ImageUploader's upload pane in its content pane.
*/
public class UploadPane extends IUChildPlugin {
    static final long serialVersionUID = 100000L;

    /*
         * (non-Javadoc)
         *
         * @see java.applet.Applet#init()
         */

    public final void init() {
        System.out.println(BuildInfo.UPLOAD_PANE_NAME + " version: " + BuildInfo.VERSION + ".0");

        try {
            // A failure while starting the attach timer is logged, so the applet stays loaded but
            // never attaches.
            super.init();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /*
         * (non-Javadoc)
         *
         * @see com.lannefen.imageuploader.IUChildPlugin#onParentAttached(ImageUploader)
         */

    @Override
    protected final void onParentAttached(ImageUploader u) {
        if (u == null) {
            throw new RuntimeException("Internal error. Argument can't be null!");
        }

        // The parent draws its upload pane into this applet's content pane.
        u.attachUploadPane(getContentPane());
    }

    public final void resize(int width, int height) {
        resizeUploader(width, height);
        super.resize(width, height);
    }

    public final void resize(Dimension d) {
        resizeUploader(d.width, d.height);
        super.resize(d);
    }

    private void resizeUploader(int width, int height) {
        // Only resizes the pane while an uploader reference is held; otherwise only the applet's
        // own resize happens.
        if (uploader != null) {
            uploader.setPaneSize(width, height);
            uploader.setPaneSize(width, height);
        }
    }
}
