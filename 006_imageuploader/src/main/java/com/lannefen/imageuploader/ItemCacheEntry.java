/*
 * Holds one cached image entry keyed by the file name it was built from, plus a hit count that
 * Thumbnail increments each time a cache lookup reuses the entry.
 */
package com.lannefen.imageuploader;

final class ItemCacheEntry {
    private ImageEntry itemHolder;
    private String fileName;
    private int hits;

    public ItemCacheEntry(Thumbnail parent, ImageEntry ih, String fName) {
        this.itemHolder = ih;
        this.fileName = fName;
        this.hits = 0;
    }

    public final String getFileName() {
        return fileName;
    }

    public final ImageEntry getItemHolder() {
        return itemHolder;
    }

    public final void addHit() {
        hits++;
    }
}
