package com.lannefen.imageuploader.util;

/**
 * What is done with folders: Skip keeps them out of the folder pane; Upload lists them there, and
 * each file's SourceName field then carries its path.
 */
public enum FolderProcessingMode {
    Skip,
    Upload
}
