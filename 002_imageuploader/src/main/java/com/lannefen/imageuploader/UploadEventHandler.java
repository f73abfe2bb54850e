/*
 * Bridges upload-engine callbacks to the upload manager's events and to the panel's dialogs. Most
 * callbacks just forward to a fire method reached through the UI holder. Completion and failure
 * also show a message, end the panel's upload state and log. The before-upload check turns a false
 * answer from the manager into an UploadException with code 12, which onUploadFailed maps to no
 * dialog.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.listeners.UploadListener;
import com.lannefen.imageuploader.listeners.UploadProgressListener;
import com.lannefen.imageuploader.settings.UploaderConfig;
import com.lannefen.imageuploader.upload.ItemBatch;
import com.lannefen.imageuploader.upload.UploadException;

final class UploadEventHandler implements UploadListener, UploadProgressListener {
    private final UploaderConfig context;
    private final UploaderPanel uploader;

    UploadEventHandler(UploaderConfig context, UploaderPanel uploader) {
        this.context = context;
        this.uploader = uploader;
    }

    public final void validateLicense() throws UploadException {
        if(!this.context.uiHolder.getUploader().getUploadManager().fireBeforeUpload()) {
            throw new UploadException(12, 0, "", "");
        }
    }

    public final void onUploadComplete(int code, String responsePage) {
        this.context.popupManager.log("upload complete succesfully. Response page:\n" + responsePage + "\n");
        // The completion dialog appears only if a completion text is configured; an empty text
        // skips both the dialog and the repaint.
        if(this.context.uploadCompleteText.getString().length() > 0) {
            this.uploader.config.uiHolder.getHelperDialog().showMessage(this.uploader.config.uploadCompleteText.getString());
            this.uploader.repaint();
        }

        this.uploader.onUploadFinished();
        // When allowMultiSelect is on, the upload list is reset after each completion.
        if(this.context.allowMultiSelect.getValue()) {
            this.uploader.resetUploadList();
        }

        // When allowDragDrop is on and items remain in the batch, the next upload starts before
        // the completion event is fired.
        if(this.context.allowDragDrop.getValue() && this.uploader.batch.getItems().getCount() > 0) {
            this.uploader.startNextUpload();
        }

        // The manager's completion event fires last, after the panel has been updated.
        this.context.uiHolder.getUploader().getUploadManager().fireUploadComplete(responsePage);
    }

    public final void onUploadStart() {
        this.context.uiHolder.getUploader().getUploadManager().fireUploadStart();
    }

    public final void onUploadError(int code, String text) {
        this.context.uiHolder.getUploader().getUploadManager().fireUploadError(code, text);
    }

    public final boolean confirmOverwrite(ItemBatch batch, String name) {
        return this.context.uiHolder.getUploader().getUploadManager().fireConfirmOverwrite(batch.item, name);
    }

    public final void onFileUploaded(ItemBatch batch) {
        this.context.uiHolder.getUploader().getUploadManager().fireFileUploaded(batch.item);
    }

    public final void onProgress(float percent, int current, int total, long bytesSent, long bytesTotal) {
        this.context.uiHolder.getUploader().getUploadManager().fireProgress(percent, current, total, bytesSent, bytesTotal);
    }

    /**
     * The failure event fires first, then the message for the error code is chosen.
     */
    public final void onUploadFailed(int errorCode, int detailCode, String text, String name) {
        this.context.uiHolder.getUploader().getUploadManager().fireUploadFailed(errorCode, detailCode, text, name);
        String message;
        switch(errorCode) {
            case 2:
                message = this.uploader.config.serverNotFoundText.getString();
                // Long names are cut to 49 characters plus '...' before filling the [name]
                // placeholder, so a 60-character name becomes 52 characters.
                if(name.length() > 50) {
                    name = name.substring(0, 49) + "...";
                }

                message = message.replace("[name]", name);
                break;
            case 3:
                message = "Page to upload is inaccessible.";
                break;
            case 4:
                message = this.uploader.config.serverErrorText.getString();
                break;
            case 9:
                message = this.context.uploadCancelledText.getString();
                break;
            case 11:
                message = BuildInfo.duplicateFileMessage.replace("[name]", text);
                break;
            case 12:
            case 18:
            // Codes 12, 18 and 99 give an empty message, so no error dialog is shown; any unlisted
            // code falls back to the internal-error text.
            case 99:
                message = "";
                break;
            default:
                message = this.uploader.config.internalErrorText.getString();
        }

        if(!message.equals("")) {
            this.uploader.config.uiHolder.getHelperDialog().showError(message);
            this.uploader.repaint();
        }

        // The panel's upload state is ended on every failure, whether or not a dialog was shown.
        this.uploader.onUploadFinished();
        // Code 13 is left out of the failure log; every other code is logged with its response
        // text, including the codes that show no dialog.
        if(errorCode != 13) {
            this.context.popupManager.log(String.format("upload failed! Error code = %d, responsePage:\n%s\n", new Object[]{Integer.valueOf(errorCode), text}));
        }

    }

    public final void onUploadEnd(int code) {
        this.context.uiHolder.getUploader().getUploadManager().fireUploadEnd();
    }
}
