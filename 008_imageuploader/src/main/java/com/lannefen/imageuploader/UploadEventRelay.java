/*
 * Relays upload and queue events to the browser bridge and the information bar. Most callbacks
 * forward their arguments to the matching BrowserBridge method. Completion and failure also show
 * messages, log the response page and tell UploaderCore the upload ended. onUploadStarted can
 * abort an upload by throwing.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.events.QueueListener;
import com.lannefen.imageuploader.events.UploadListener;
import com.lannefen.imageuploader.upload.UploadException;

final class UploadEventRelay implements UploadListener, QueueListener {
    private final UploaderCore owner;
    private final com.lannefen.imageuploader.config.UploaderConfig context;

    UploadEventRelay(com.lannefen.imageuploader.config.UploaderConfig context, UploaderCore uploader) {
        this.context = context;
        this.owner = uploader;
    }

    /**
     * Throws UploadException with code 12 when the bridge's beforeUpload2 returns false, which
     * stops the upload from onUploadStarted; onFileError shows no message for code 12.
     */
    public final void verifyLicense() throws UploadException {
        if(!this.context.panelHolder.getUploader().getBrowserBridge().beforeUpload2()) {
            throw new UploadException(12, 0, "", "");
        }
    }

    /**
     * Logs the response and shows the completion message only when one is configured. It then lets
     * UploaderCore finish, handles deletion and restart, and finally passes the response to the
     * bridge's afterUpload.
     */
    public final void onUploadFinished(int code, String message) {
        this.context.uploaderHelper.log("upload completed successfully. Response page:\n" + message + "\n");
        if(this.context.uploadCompletedMessage.getValue().length() > 0) {
            this.owner.appContext.panelHolder.getInformationBar().showMessage(this.owner.appContext.uploadCompletedMessage.getValue());
            this.owner.repaint();
        }

        this.owner.onUploadFinished();
        // Uploaded items are removed only with enableOriginalFilesDeletion on; with enableInstantUpload on, any items
        // still listed start another upload.
        if(this.context.enableOriginalFilesDeletion.getValue()) {
            this.owner.deleteUploadedItems2();
        }

        // Deletion runs before this check, so the item count is taken after any removal.
        if(this.context.enableInstantUpload.getValue() && this.owner.uploadPane.getModel().getCount() > 0) {
            this.owner.startUpload();
        }

        this.context.panelHolder.getUploader().getBrowserBridge().afterUpload(message);
    }

    public final void onUploadStarted() throws UploadException {
        this.verifyLicense();
    }

    public final void onFileUploaded(int code, String message) {
        this.context.panelHolder.getUploader().getBrowserBridge().packageAfterSendRequest(code, message);
    }

    public final boolean onPackageUploaded(com.lannefen.imageuploader.upload.UploadPackage uploadPackage, String requestData) {
        return this.context.panelHolder.getUploader().getBrowserBridge().packageComplete(uploadPackage.index, requestData);
    }

    public final void onPackageStarted(com.lannefen.imageuploader.upload.UploadPackage uploadPackage) {
        this.context.panelHolder.getUploader().getBrowserBridge().packageBeforeUpload2(uploadPackage.index);
    }

    public final void onProgress(float percent, int packageIndex, int packageCount, long currentPackageBytes, long totalSentBytes) {
        this.context.panelHolder.getUploader().getBrowserBridge().reportProgress(percent, packageIndex, packageCount, currentPackageBytes, totalSentBytes);
    }

    /**
     * Reports the failure to the bridge first, then picks a user message by code and shows it
     * unless it is empty. UploaderCore is told the upload ended for every code.
     */
    public final void onFileError(int code, int errorCode, String responsePage, String fileName) {
        this.context.panelHolder.getUploader().getBrowserBridge().packageError(code, errorCode, responsePage, fileName);
        String message;
        switch(code) {
        case 2:
            message = this.owner.appContext.serverNotFoundMessage.getValue();
            // Long file names are cut to 49 characters plus "..." before [name] is replaced; for
            // example, a 60-character name becomes 52 characters.
            if(fileName.length() > 50) {
                fileName = fileName.substring(0, 49) + "...";
            }

            message = message.replace("[name]", fileName);
            break;
        case 3:
            message = "Page to upload is inaccessible.";
            break;
        case 4:
            message = this.owner.appContext.serverErrorMessage.getValue();
            break;
        case 9:
            message = this.context.uploadCancelledMessage.getValue();
            break;
        case 11:
            message = ProductInfo.redirectMessage.replace("[name]", responsePage);
            break;
        case 12:
        // Codes 12, 18 and 99 show no message; code 12 is the one verifyLicense throws.
        case 18:
        case 99:
            message = "";
            break;
        default:
            message = this.owner.appContext.unexpectedErrorMessage.getValue();
            break;
        }

        if(!message.equals("")) {
            this.owner.appContext.panelHolder.getInformationBar().showError(message);
            this.owner.repaint();
        }

        this.owner.onUploadFinished();
        // Code 13 still ends the upload, but it is not logged.
        if(code != 13) {
            this.context.uploaderHelper.log(String.format("upload failed! Error code = %d, responsePage:\n%s\n", Integer.valueOf(code), responsePage));
        }

    }

    /**
     * Signals documentReady to the bridge whatever the count is.
     */
    public final void refreshDisplay(int count) {
        this.context.panelHolder.getUploader().getBrowserBridge().documentReady();
    }

    public final void onPackageCancelled() {
        this.context.panelHolder.getUploader().getBrowserBridge().packageBeforeSendRequest();
    }

    public final void onProgressCompleted() {
    }
}
