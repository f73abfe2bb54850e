/*
 * Keeps the missing resource's name apart from the message, which super() leaves null;
 * UploadWorker reports it with code 2.
 */
package com.lannefen.imageuploader.upload;

public class ResourceNotFoundException extends Exception {
  static final long serialVersionUID = 1L;

  public final String getResourceName() {
    return resourceName;
  }

  public ResourceNotFoundException(String resource) {
    super();
    resourceName = resource;
  }

  private String resourceName = "";
}
