package com.lannefen.imageuploader.imaging.thumbnail.filter;

import com.lannefen.imageuploader.imaging.thumbnail.FilterChain;

/**
 * Passes the image on as it is, in strips of scanHeight rows; used where no resize is needed.
 */
public final class PassThroughFilter extends FilterChain {
    public PassThroughFilter(int scanHeight) {
        this.scanHeight = scanHeight;
    }
}
