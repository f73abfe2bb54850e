package com.lannefen.imageuploader;

import com.lannefen.imageuploader.events.UploadListener;
import com.lannefen.imageuploader.events.UploadProgressListener;
import com.lannefen.imageuploader.upload.UploadException;

/**
 * Passes uploader callbacks on to the event hub and updates the status panel.
 */
final class UploadEventRelay implements UploadListener, UploadProgressListener {
    private final UploadCore owner;
    private final com.lannefen.imageuploader.config.UploaderConfig context;

    UploadEventRelay(com.lannefen.imageuploader.config.UploaderConfig context, UploadCore uploader) {
        this.context = context;
        this.owner = uploader;
    }

    /**
     * A false result from the BeforeUpload handler aborts with code 12, for which onFileError
     * shows no message.
     */
    public final void verifyLicense() throws UploadException {
        if(!this.context.panelHolder.getEventHub().getUploadEvents().fireBeforeUpload()) {
            throw new UploadException(12, 0, "", "");
        }
    }

    public final void onUploadComplete(int code, String message) {
        this.context.uploaderHelper.log("upload completed successfully. Response page:\n" + message + "\n");
        if(this.context.uploadCompleteMessage.getText().length() > 0) {
            this.owner.appContext.panelHolder.getStatusPanel().showMessage(this.owner.appContext.uploadCompleteMessage.getText());
            this.owner.repaint();
        }

        this.owner.onUploadFinished();
        // Uploaded items are removed only with allowFolderNav on; with showToolbar on, any items
        // still listed start another upload.
        if(this.context.allowFolderNav.getValue()) {
            this.owner.deleteUploadedItems2();
        }

        if(this.context.showToolbar.getValue() && this.owner.uploadPane.getModel().getItemCount() > 0) {
            this.owner.startUpload();
        }

        // The after-upload event fires last, once the list has been updated.
        this.context.panelHolder.getEventHub().getUploadEvents().fireAfterUpload(message);
    }

    public final void onUploadStarted() {
        this.context.panelHolder.getEventHub().getUploadEvents().fireUploadStarted();
    }

    public final void onPackageError(int code, String message) {
        this.context.panelHolder.getEventHub().getUploadEvents().firePackageError(code, message);
    }

    public final boolean confirmRequest(com.lannefen.imageuploader.upload.UploadPackage uploadPackage, String requestData) {
        return this.context.panelHolder.getEventHub().getUploadEvents().fireBeforeSendRequest(uploadPackage.index, requestData);
    }

    public final void onRequestSent(com.lannefen.imageuploader.upload.UploadPackage uploadPackage) {
        this.context.panelHolder.getEventHub().getUploadEvents().fireRequestSent(uploadPackage.index);
    }

    public final void onProgress(float percent, int packageIndex, int packageCount, long currentPackageBytes, long totalSentBytes) {
        this.context.panelHolder.getEventHub().getUploadEvents().fireProgress(percent, packageIndex, packageCount, currentPackageBytes, totalSentBytes);
    }

    public final void onFileError(int code, int errorCode, String responsePage, String fileName) {
        this.context.panelHolder.getEventHub().getUploadEvents().fireError(code, errorCode, responsePage, fileName);
        String message;
        // Codes 12, 18 and 99 show no message; any unlisted code gets the generic error text.
        switch(code) {
        case 2:
            message = this.owner.appContext.proxyNotFoundMessage.getText();
            // Names over 50 characters are cut to 49 plus "...".
            if(fileName.length() > 50) {
                fileName = fileName.substring(0, 49) + "...";
            }

            message = message.replaceAll("\\[name\\]", fileName);
            break;
        case 3:
            message = "Page to upload is inaccessible.";
            break;
        case 4:
            message = this.owner.appContext.serverErrorMessage.getText();
            break;
        case 9:
            message = this.context.uploadCancelledMessage.getText();
            break;
        case 11:
            message = ProductInfo.redirectMessage.replaceAll("\\[name\\]", responsePage);
            break;
        case 12:
        case 18:
        case 99:
            message = "";
            break;
        default:
            message = this.owner.appContext.genericErrorMessage.getText();
            break;
        }

        if(!message.equals("")) {
            this.owner.appContext.panelHolder.getStatusPanel().showError(message);
            this.owner.repaint();
        }

        this.owner.onUploadFinished();
        // Code 13 is not written to the log.
        if(code != 13) {
            this.context.uploaderHelper.log(String.format("upload failed! Error code = %d, responsePage:\n%s\n", Integer.valueOf(code), responsePage));
        }

    }

    public final void onPackageFinished(int index) {
        this.context.panelHolder.getEventHub().getUploadEvents().firePackageFinished();
    }

    public final void onIdle() {
    }
}
