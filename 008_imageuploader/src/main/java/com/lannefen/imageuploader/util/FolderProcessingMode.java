package com.lannefen.imageuploader.util;

/**
 * What is done with folders: Skip keeps them out of the folder pane; Show lists them there for
 * browsing only; Upload also lets them be checked for upload, and each file's SourceName field
 * then carries its path.
 */
public enum FolderProcessingMode {
    Skip,
    Show,
    Upload
}
