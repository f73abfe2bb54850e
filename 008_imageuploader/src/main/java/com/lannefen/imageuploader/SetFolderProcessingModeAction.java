package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class SetFolderProcessingModeAction implements PrivilegedAction {

    final ImageUploader uploader;

    SetFolderProcessingModeAction(ImageUploader uploader) {
        this.uploader = uploader;
    }

    public final Object run() {
        // Runs compute here through getResult rather than submit, so the uploader settings are not passed.
        new SetFolderProcessingModeTask(this).getResult();
        return null;
    }

}
