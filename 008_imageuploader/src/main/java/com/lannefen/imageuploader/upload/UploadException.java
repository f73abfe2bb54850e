package com.lannefen.imageuploader.upload;

/**
 * An upload failure with the error code that the page's Error event receives, the HTTP status
 * (-1 or 0 when there was none), the server's response and further details.
 */
public class UploadException extends Exception {
    static final long serialVersionUID = 1L;

    public final int errorCode;
    public final int httpStatus;
    public final String response;
    public final String details;

    public UploadException(int errorCode, int httpStatus, String response, String details) {
        super(details);
        this.errorCode = errorCode;
        this.httpStatus = httpStatus;
        this.response = response;
        this.details = details;
    }
}
