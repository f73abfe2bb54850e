package com.lannefen.imageuploader.gui;

/**
 * Buttons and icons whose images, tooltips and positions can be customized.
 */
public enum ButtonType {
    UploadButton,
    CancelUploadButton,
    ImageEditorRotateButton,
    ImageEditorCropButton,
    ImageEditorCancelCropButton,
    ImageEditorCancelButton,
    ImageEditorSaveButton,
    RotationButton,
    DescriptionEditorButton,
    ImageEditorButton,
    RemovalButton,
    ImageCroppedIcon,
    DescriptionAddedIcon,
    InformationBarCloseButton,
    FilterClearButton,
    DropFilesHereIcon,
    Checkbox
}
