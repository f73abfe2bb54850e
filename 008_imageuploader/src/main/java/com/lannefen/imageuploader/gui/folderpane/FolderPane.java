package com.lannefen.imageuploader.gui.folderpane;

import com.lannefen.imageuploader.config.UploaderConfig;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * State of the pane files are added from. While files are being put into the upload list it is
 * inactive, and its component, which the one-pane layout shows above the upload list, asks the
 * user to wait.
 */
public final class FolderPane {
    private final UploaderConfig context;
    private final JLabel waitLabel;

    public FolderPane(UploaderConfig context) {
        this.context = context;
        this.waitLabel = new JLabel();
        this.waitLabel.setFont(context.getPrimaryFont());
        this.waitLabel.setForeground(context.textColor.getValue());
        this.waitLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        this.waitLabel.setVisible(false);
    }

    public final JComponent getComponent() {
        return this.waitLabel;
    }

    public final void setActive(boolean active) {
        this.waitLabel.setText(this.context.addFilesProgressDialogWaitText.getValue());
        this.waitLabel.setVisible(!active);
    }
}
