package com.lannefen.imageuploader.tree;

/**
 * Per-folder counters of a tree node: files that may be uploaded, files queued for upload, and
 * files uploaded. Ordinals index the node's counter array.
 */
public enum CounterType {
    Allowed,
    Queued,
    Uploaded
}
