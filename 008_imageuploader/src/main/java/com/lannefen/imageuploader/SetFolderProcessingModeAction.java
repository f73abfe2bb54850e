package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class SetFolderProcessingModeAction implements PrivilegedAction {

    final ImageUploader uploader;

    SetFolderProcessingModeAction(ImageUploader uploader) {
        this.uploader = uploader;
    }

    public final Object run() {
        // Runs compute here through getResult rather than submit, so the uploader settings are not passed.
        // While readProps runs, no pane is built yet; initGui then builds them with the new mode.
        if (uploader.mainPanel.uploadPane != null)
            new SetFolderProcessingModeTask(this).getResult();
        return null;
    }

}
