package com.lannefen.imageuploader.util;

/**
 * How a dialog was closed; its name is passed to the page's script.
 */
public enum DialogResult {
    Ok,
    Cancel
}
