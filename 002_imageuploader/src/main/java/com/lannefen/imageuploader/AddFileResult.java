/*
 * Status of an upload batch: Ok, Break set at a limit, or CancelCompletely.
 */
package com.lannefen.imageuploader;

public enum AddFileResult {
    Ok, Break, CancelCompletely;
}
