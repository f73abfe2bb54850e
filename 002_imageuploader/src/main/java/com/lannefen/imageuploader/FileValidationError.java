/*
 * Reasons a file is rejected; their ordinals are passed to file-rejected events.
 */
package com.lannefen.imageuploader;

public enum FileValidationError {
    IsTooBig, IsTooSmall, ImageIsCmyk, ImageIsTooLarge, ImageIsTooSmall,
    FileNameIsNotAllowed, MaxFileCount, MaxTotalFileSize;
}
