/*
 * Keeps the host component, the uploader and lazily built UI panes for one UploaderConfig, so any
 * code holding the config reaches the same pane instances. The host component and uploader come in
 * through setters and must be set before getFrame or isGlassPaneVisible can find anything. Each
 * pane getter builds its pane from the config on first call and returns that object afterwards.
 * Layout queries read config.paneLayout on every call.
 */
package com.lannefen.imageuploader.config;

import com.lannefen.imageuploader.ImageUploader;
import com.lannefen.imageuploader.UploaderCore;
import com.lannefen.imageuploader.common.LayoutMode;
import com.lannefen.imageuploader.gui.GlassPane;
import com.lannefen.imageuploader.gui.InformationBar;
import com.lannefen.imageuploader.gui.editor.DescriptionDialog;
import com.lannefen.imageuploader.gui.editor.ImageEditorDialog;
import com.lannefen.imageuploader.gui.folderpane.FolderPane;

import java.awt.Container;
import java.awt.Frame;

/**
 * Manages references to main UI panels and host component.
 */
public final class UiPanelHolder {
    private UploaderCore hostComponent;
    private Frame frame;
    /**
     * Package-private, so UploaderConfig.getPreviewHeight reads it directly instead of through
     * getUploader.
     */
    ImageUploader uploader;

    private FolderPane folderPane;
    private DescriptionDialog textEditor;
    private ImageEditorDialog dialogPane;
    private InformationBar informationBar;

    private UploaderConfig config;

    public UiPanelHolder(UploaderConfig config) {
        this.config = config;
        this.folderPane = null;
        this.textEditor = null;
        this.dialogPane = null;
    }

    public final Frame getFrame() {
        // Searches only while no frame is cached and a host is set; when no Frame ancestor exists
        // null is stored, so the search runs again on the next call.
        if(this.frame == null && hostComponent != null) {
            Container parent = hostComponent.getParent();
            Container ancestor = parent;
            // Walks up the container hierarchy from the host's parent until it meets a Frame or
            // runs out of parents.
            while(ancestor != null && !(ancestor instanceof Frame))
                ancestor = ancestor.getParent();
            this.frame = (Frame)ancestor;
        }
        return this.frame;
    }

    public final void setHostComponent(UploaderCore uploaderCore) {
        this.hostComponent = uploaderCore;
    }

    public final UploaderCore getHostComponent() {
        return this.hostComponent;
    }

    public final ImageUploader getUploader() {
        return this.uploader;
    }

    public final void setUploader(ImageUploader imageUploader) {
        this.uploader = imageUploader;
    }

    /**
     * Built on first request from the shared config and returned as the same instance afterwards;
     * the text editor, dialog pane and information bar getters follow the same pattern.
     */
    public final FolderPane getFolderPane() {
        if(this.folderPane == null)
            this.folderPane = new FolderPane(this.config);
        return this.folderPane;
    }

    public final DescriptionDialog getTextEditor() {
        if(this.textEditor == null)
            this.textEditor = new DescriptionDialog(this.config);
        return this.textEditor;
    }

    public final ImageEditorDialog getDialogPane() {
        if(this.dialogPane == null)
            this.dialogPane = new ImageEditorDialog(this.config);
        return this.dialogPane;
    }

    public final InformationBar getInformationBar() {
        if(this.informationBar == null)
            this.informationBar = new InformationBar(this.config);
        return this.informationBar;
    }

    /**
     * False when no uploader is set or its glass pane is a GlassPane; otherwise reports the
     * glass pane's visibility.
     */
    public final boolean isGlassPaneVisible() {
        if(this.uploader == null)
            return false;
        if(this.uploader.getGlassPane() instanceof GlassPane)
            return false;
        else
            return this.uploader.getGlassPane().isVisible();
    }

    /**
     * True only for ThreePanes; any layout other than OnePane still counts for hasFolderPanes even
     * when this returns false.
     */
    public final boolean isThreePanesLayout() {
        if(this.config.paneLayout.getValue() == LayoutMode.ThreePanes)
            return true;
        else
            return false;
    }

    public final boolean isOnePaneLayout() {
        if(this.config.paneLayout.getValue() == LayoutMode.OnePane)
            return true;
        else
            return false;
    }

    /**
     * True in every layout but OnePane: the folder tree and folder pane are built beside the
     * upload pane.
     */
    public final boolean hasFolderPanes() {
        return !this.isOnePaneLayout();
    }
}
