/*
 * Privileged action that stores the requested view mode in the listMode setting and then calls the
 * main panel's applyViewMode. The setting is written before the panel call, and null is returned.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.util.ViewMode;
import java.security.PrivilegedAction;

final class SetupAction implements PrivilegedAction {
    private ViewMode request;
    private ImageUploader uploader;

    SetupAction(ImageUploader uploader, ViewMode request) {
        this.uploader = uploader;
        this.request = request;
    }

    public final Object run() {
        this.uploader.settings.listMode.setValue(this.request);
        this.uploader.mainPanel.applyViewMode();
        return null;
    }
}
