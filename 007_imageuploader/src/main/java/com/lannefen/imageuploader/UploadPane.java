/*
 * Applet that, through IUChildPlugin's init, adds its content pane to a parent ImageUploader as a
 * container and forwards every resize to that parent as the child size.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tools.ErrorReporter;

import java.awt.Dimension;

public class UploadPane extends IUChildPlugin {
    static final long serialVersionUID = 100000L;

    @Override
    public final void init() {
        System.out.println(AppOptions.uploadPaneName + " version: " + AppOptions.version + ".0");
        try {
            super.init();
        } catch (Exception e) {
            ErrorReporter.reportError(e);
        }
    }

    @Override
    protected final void attachToParent(ImageUploader parent) {
        // A null parent is rejected at once instead of failing later in addContainer.
        if (parent == null) {
            throw new RuntimeException("Internal error. Argument can't be null!");
        }
        parent.addContainer(getContentPane());
    }

    @Override
    public final void resize(int w, int h) {
        // The parent gets the child size before the applet itself resizes; nothing is forwarded
        // while parentUploader is null.
        resizeChild(w, h);
        super.resize(w, h);
    }

    @Override
    public final void resize(Dimension dimension) {
        resizeChild(dimension.width, dimension.height);
        super.resize(dimension);
    }

    private void resizeChild(int w, int h) {
        if (parentUploader != null) {
            parentUploader.setChildSize(w, h);
            parentUploader.setChildSize(w, h);
        }
    }
}
