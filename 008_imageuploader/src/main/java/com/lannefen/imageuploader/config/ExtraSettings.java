package com.lannefen.imageuploader.config;

import java.util.ArrayList;

/**
 * The upload converters, at most 25, addressed by their 0-based index. An index outside
 * 0..count()-1 throws IndexOutOfBoundsException.
 */
public final class ExtraSettings {
    private final ArrayList items = new ArrayList();
    private float processingWeight = 0.0f;

    /**
     * At 25 converters the new one is dropped, and the index of the existing last one is
     * returned.
     */
    public final int add(ImageItem item) {
        if(this.items.size() < 25)
            this.items.add(item);
        this.apply();
        return this.items.size() - 1;
    }

    public final void remove(int index) {
        this.items.remove(index);
        this.apply();
    }

    public final ImageItem get(int index) {
        return (ImageItem) this.items.get(index);
    }

    public final int count() {
        return this.items.size();
    }

    public final void clear() {
        this.items.clear();
        this.apply();
    }

    /**
     * Recomputes the processing weight after a converter changed. Each converter costs one unit
     * of transfer, and one of processing more when it makes thumbnails, so one source file and
     * one thumbnail converter give 1 / 3.
     */
    public final void apply() {
        int thumbnails = 0;
        for(int i = 0; i < this.items.size(); i++)
            if(this.get(i).makesThumbnails())
                thumbnails++;
        this.processingWeight = thumbnails == 0 ? 0.0f : (float) thumbnails / (this.items.size() + thumbnails);
    }

    /**
     * The share of a file's upload progress taken by preparing its converted files, 0..0.5.
     */
    public final float getProcessingWeight() {
        return this.processingWeight;
    }
}
