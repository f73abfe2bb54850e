/*
 * Turns ImageButton into an upload button that can switch into a cancel mode, which swaps its text
 * and, in some configurations, its icon. setCancelMode changes the text only under certain config
 * flags and then re-resolves the icon. refreshLabels handles the text through bit 1 and leaves bit
 * 2 (the icon) to the parent class.
 */
package com.lannefen.imageuploader.gui.buttons;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ButtonType;

public final class UploadButton extends ImageButton {
    private static final long serialVersionUID = 1L;
    private boolean cancelMode = false;

    public UploadButton(UploaderConfig config) {
        super(config, ButtonType.UploadButton, config.uploadButtonText.getValue());
        // Flags value 3 sets both bits, so the text is set from bit 1 and the icon is refreshed
        // from bit 2.
        refreshLabels(3);
    }

    /**
     * Does nothing when the mode is unchanged. The text switches only when upload progress is off,
     * or when folder panes exist and instant upload is on. getParent() is called directly, so the
     * button must already be inside a container.
     */
    public final void setCancelMode(boolean cancelMode) {
        if (cancelMode != this.cancelMode) {
            this.cancelMode = cancelMode;
            if (!(config.enableUploadProgress.getValue()) || ((config.panelHolder.hasFolderPanes()) && (config.enableInstantUpload.getValue()))) {
                setText(this.cancelMode ? config.cancelUploadButtonText.getValue() : config.uploadButtonText.getValue());
            }
            updateIcon();
            getParent().validate();
        }
    }

    @Override
    public final void refreshLabels(int flags) {
        super.refreshLabels(flags);
        if ((flags & 1) != 0) {
            setText(cancelMode ? config.cancelUploadButtonText.getValue() : config.uploadButtonText.getValue());
        }
    }

    @Override
    public final void updateIcon() {
        // The cancel icon is used only in cancel mode with enableUploadProgress off. Otherwise the upload
        // icon is kept.
        buttonType = (!cancelMode || (config.enableUploadProgress.getValue())) ? ButtonType.UploadButton : ButtonType.CancelUploadButton;
        super.updateIcon();
    }
}
