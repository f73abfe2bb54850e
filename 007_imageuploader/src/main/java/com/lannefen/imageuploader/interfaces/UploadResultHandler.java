/*
 * Handler for the steps of a server exchange. The upload request, response headers, response body
 * and error message each go to one method, and each method returns an int result.
 */
package com.lannefen.imageuploader.interfaces;

import com.lannefen.imageuploader.ImageUploader$26;

import java.net.URL;

import org.apache.commons.httpclient.Header;

/**
 * Handles the data exchanged with the server-side.
 */
public interface UploadResultHandler {
   
   public int handleUpload(String text, URL url, String[] values, ImageUploader$26 owner);
   
   public int handleHeaders(Header[] headers);
   
   public int handleResponse(String response);
   
   public int handleError(String message);
}
