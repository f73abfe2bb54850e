package com.lannefen.imageuploader.gui;

/**
 * Buttons and icons whose images, tooltips and positions can be customized. Push buttons can also
 * take the focus and be disabled, so they have images for those states too.
 */
public enum ButtonType {
    UploadButton(true),
    CancelUploadButton(true),
    ImageEditorRotateButton(true),
    ImageEditorCropButton(true),
    ImageEditorCancelCropButton(true),
    ImageEditorCancelButton(true),
    ImageEditorSaveButton(true),
    RotationButton(false),
    DescriptionEditorButton(false),
    ImageEditorButton(false),
    RemovalButton(false),
    ImageCroppedIcon(false),
    DescriptionAddedIcon(false),
    InformationBarCloseButton(false),
    FilterClearButton(false),
    DropFilesHereIcon(false),
    Checkbox(false);

    /**
     * True when images for the focused and disabled states are used.
     */
    public final boolean hasFocusStates;

    ButtonType(boolean hasFocusStates) {
        this.hasFocusStates = hasFocusStates;
    }
}
