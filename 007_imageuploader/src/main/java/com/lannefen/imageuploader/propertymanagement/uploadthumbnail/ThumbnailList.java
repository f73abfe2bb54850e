/*
 * Holds an ordered list of per-thumbnail settings, addressed by 1-based numbers, and forwards each
 * property get or set to the matching ThumbnailSettings. Every accessor resolves its number
 * through getThumbnail, which subtracts one and calls findThumbnail. When the
 * isServerSideManagement flag is true, the list first grows with default entries so that the
 * number exists. When it is false, an out-of-range number raises NonExistentElementException
 * carrying that 1-based number. The overloads without the flag pass false, so they never grow the
 * list, and removing an entry renumbers every later one.
 */
package com.lannefen.imageuploader.propertymanagement.uploadthumbnail;

import com.lannefen.imageuploader.errorhandling.NonExistentElementException;
import com.lannefen.imageuploader.propertymanagement.Watermark;

import java.awt.Color;
import java.util.ArrayList;

public final class ThumbnailList {
    /**
     * Raw list in which index i holds thumbnail number i+1; only ThumbnailSettings are ever added,
     * so the casts in findThumbnail and countEnabled hold.
     */
    private ArrayList thumbnails = new ArrayList();
    
    /**
     * Takes a 0-based index. Growth runs before the bounds check, so a server-side request for a
     * missing index succeeds with fresh defaults; a negative index skips growth and falls through
     * to the exception.
     */
    private ThumbnailSettings findThumbnail(int index, boolean isServerSideManagement) throws NonExistentElementException {
        if(isServerSideManagement)
            this.ensureCapacity(index);
        if(index < this.thumbnails.size() && index >= 0)
            return (ThumbnailSettings)this.thumbnails.get(index);
        else
            throw new NonExistentElementException(index + 1);
    }

    /**
     * Example: with 2 entries, getThumbnail(5, true) grows the list to 5 and returns the new fifth
     * entry, while getThumbnail(5, false) throws with 5.
     */
    public final ThumbnailSettings getThumbnail(int thumbnailNumber, boolean isServerSideManagement) throws NonExistentElementException {
        return this.findThumbnail(thumbnailNumber - 1, isServerSideManagement);
    }

    /**
     * Null is refused with false and never stored, so every entry can be dereferenced without a
     * null check, as countEnabled does.
     */
    public final boolean addThumbnail(ThumbnailSettings thumbnail) {
        if(thumbnail != null) {
            this.thumbnails.add(thumbnail);
            return true;
        }
        return false;
    }

    /**
     * Numbers out of range, including 0 and negatives, are ignored without an error. The int
     * argument selects ArrayList.remove by index, and each later thumbnail moves down one number.
     */
    public final void removeThumbnail(int thumbnailNumber) {
        if(thumbnailNumber > 0 && thumbnailNumber <= this.thumbnails.size())
            this.thumbnails.remove(thumbnailNumber - 1);
    }

    public final void clear() {
        this.thumbnails.clear();
    }

    public final int size() {
        return this.thumbnails.size();
    }

    /**
     * Walks the whole list. Entries created by growth count as disabled, because ThumbnailSettings
     * starts with enabled set to false.
     */
    public final int countEnabled() {
        int n = 0;
        for(int i = 0; i < this.thumbnails.size(); i++)
            if(((ThumbnailSettings)this.thumbnails.get(i)).getEnabled())
                n++;
        return n;
    }

    /**
     * Appends default entries until the index capacity exists, which means the size becomes
     * capacity+1. It does nothing for a negative capacity or when the list is already long enough,
     * and existing entries are never replaced.
     */
    private void ensureCapacity(int capacity) throws NonExistentElementException {
        if(this.thumbnails.size() <= capacity && capacity >= 0) {
            int t = this.thumbnails.size();
            // t keeps the starting size because addThumbnail changes size() inside the loop; with
            // size 2 and capacity 4, the loop runs 4-2+1=3 times and ends at size 5.
            for(int i = 0; i < capacity - t + 1; i++)
                this.addThumbnail(new ThumbnailSettings());
        }
    }

    /**
     * Pattern shared by every setter below: resolve the number (growing the list on server-side
     * calls), then write to that entry. A missing thumbnail throws before anything is changed.
     */
    public final void setBorderWidth(int thumbnailNumber, int value, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        thumbnail.setBorderWidth(value);
    }

    /**
     * Passes false, so this form only edits thumbnails that already exist.
     */
    public final void setBorderWidth(int thumbnailNumber, int value) throws NonExistentElementException {
        this.setBorderWidth(thumbnailNumber, value, false);
    }

    /**
     * Getters also grow the list when the flag is true, so a server-side read of number n can add
     * entries and return a default value.
     */
    public final int getBorderWidth(int thumbnailNumber, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        return thumbnail.getBorderWidth();
    }

    public final int getBorderWidth(int thumbnailNumber) throws NonExistentElementException {
        return this.getBorderWidth(thumbnailNumber, false);
    }

    /**
     * Enabled has only the flagged form for both set and get, so each caller must decide whether a
     * missing number may be created.
     */
    public final void setEnabled(int thumbnailNumber, boolean value, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        thumbnail.setEnabled(value);
    }
    
    public final boolean getEnabled(int thumbnailNumber, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        return thumbnail.getEnabled();
    }
    
    /**
     * The Color is stored as given; this layer does no null check.
     */
    public final void setBorderColor(int thumbnailNumber, Color value, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        thumbnail.setBorderColor(value);
    }
    
    public final void setBorderColor(int thumbnailNumber, Color value) throws NonExistentElementException {
        this.setBorderColor(thumbnailNumber, value, false);
    }

    /**
     * Returns the Color object held by the entry itself, not a copy.
     */
    public final Color getBorderColor(int thumbnailNumber, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        return thumbnail.getBorderColor();
    }
    
    public final Color getBorderColor(int thumbnailNumber) throws NonExistentElementException {
        return this.getBorderColor(thumbnailNumber, false);
    }
    
    /**
     * ThumbnailSettings lower-cases the string and rebuilds its include and exclude mask lists, so
     * getExtensions returns the lower-cased form. A null value fails inside that call.
     */
    public final void setExtensions(int thumbnailNumber, String value, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        thumbnail.setExtensions(value);
    }
    
    public final void setExtensions(int thumbnailNumber, String value) throws NonExistentElementException {
        this.setExtensions(thumbnailNumber, value, false);
    }

    public final String getExtensions(int thumbnailNumber, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        return thumbnail.getExtensions();
    }
    
    public final String getExtensions(int thumbnailNumber) throws NonExistentElementException {
        return getExtensions(thumbnailNumber, false);
    }

    /**
     * Values pass straight through; neither this class nor ThumbnailSettings range-checks spacing,
     * sizes, quality or alignment.
     */
    public final void setSpacing(int thumbnailNumber, int value, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        thumbnail.setSpacing(value);
    }

    public final void setSpacing(int thumbnailNumber, int value) throws NonExistentElementException {
        this.setSpacing(thumbnailNumber, value, false);
    }

    public final int getSpacing(int thumbnailNumber, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        return thumbnail.getSpacing();
    }
    
    public final int getSpacing(int thumbnailNumber) throws NonExistentElementException {
        return this.getSpacing(thumbnailNumber, false);
    }
    
    /**
     * Width and height are separate calls. When both are set on a new server-side number, only the
     * first call grows the list and the second finds the entry.
     */
    public final void setThumbWidth(int thumbnailNumber, int value, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        thumbnail.setThumbWidth(value);
    }
    
    public final void setThumbWidth(int thumbnailNumber, int value) throws NonExistentElementException {
        this.setThumbWidth(thumbnailNumber, value, false);
    }

    public final int getThumbWidth(int thumbnailNumber, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        return thumbnail.getThumbWidth();
    }
    
    public final int getThumbWidth(int thumbnailNumber) throws NonExistentElementException {
        return this.getThumbWidth(thumbnailNumber, false);
    }
    
    public final void setThumbHeight(int thumbnailNumber, int value, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        thumbnail.setThumbHeight(value);
    }
    
    public final void setThumbHeight(int thumbnailNumber, int value) throws NonExistentElementException {
        this.setThumbHeight(thumbnailNumber, value, false);
    }
    
    public final int getThumbHeight(int thumbnailNumber, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        return thumbnail.getThumbHeight();
    }
    
    public final int getThumbHeight(int thumbnailNumber) throws NonExistentElementException {
        return this.getThumbHeight(thumbnailNumber, false);
    }
    
    public final void setQuality(int thumbnailNumber, int value, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        thumbnail.setQuality(value);
    }
    
    public final void setQuality(int thumbnailNumber, int value) throws NonExistentElementException {
        this.setQuality(thumbnailNumber, value, false);
    }

    public final int getQuality(int thumbnailNumber, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        return thumbnail.getQuality();
    }
    
    public final int getQuality(int thumbnailNumber) throws NonExistentElementException {
        return this.getQuality(thumbnailNumber, false);
    }
    
    /**
     * Boolean flags such as smoothing, keepAspect and rotate follow the same resolve-then-delegate
     * steps as the int properties.
     */
    public final void setSmoothing(int thumbnailNumber, boolean value, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        thumbnail.setSmoothing(value);
    }
    
    public final void setSmoothing(int thumbnailNumber, boolean value) throws NonExistentElementException {
        this.setSmoothing(thumbnailNumber, value, false);
    }
    
    public final boolean getSmoothing(int thumbnailNumber, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        return thumbnail.getSmoothing();
    }
    
    public final boolean getSmoothing(int thumbnailNumber) throws NonExistentElementException {
        return this.getSmoothing(thumbnailNumber, false);
    }
    
    public final void setKeepAspect(int thumbnailNumber, boolean value, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        thumbnail.setKeepAspect(value);
    }
    
    public final void setKeepAspect(int thumbnailNumber, boolean value) throws NonExistentElementException {
        this.setKeepAspect(thumbnailNumber, value, false);
    }
    
    /**
     * The rotate pair sits between the keepAspect setter and getter, but each member behaves like
     * the others.
     */
    public final boolean getRotate(int thumbnailNumber, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        return thumbnail.getRotate();
    }
    
    public final boolean getRotate(int thumbnailNumber) throws NonExistentElementException {
        return this.getRotate(thumbnailNumber, false);
    }
    
    public final void setRotate(int thumbnailNumber, boolean value, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        thumbnail.setRotate(value);
    }
    
    public final void setRotate(int thumbnailNumber, boolean value) throws NonExistentElementException {
        this.setRotate(thumbnailNumber, value, false);
    }
    
    public final boolean getKeepAspect(int thumbnailNumber, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        return thumbnail.getKeepAspect();
    }
    
    public final boolean getKeepAspect(int thumbnailNumber) throws NonExistentElementException {
        return this.getKeepAspect(thumbnailNumber, false);
    }
    
    /**
     * Does not replace the caption. It hands the text to parse on the entry's existing Watermark,
     * so a Watermark obtained earlier from getCaption sees the change. There is no flagless form.
     */
    public final void setCaptionText(int thumbnailNumber, String value, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        thumbnail.getCaption().parse(value);
    }
    
    /**
     * Returns the live Watermark, so edits made through it change the stored thumbnail directly.
     */
    public final Watermark getCaption(int thumbnailNumber, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        return thumbnail.getCaption();
    }
    
    public final Watermark getCaption(int thumbnailNumber) throws NonExistentElementException {
        return this.getCaption(thumbnailNumber, false);
    }
    
    /**
     * Alignment is an int code that is stored without any check.
     */
    public final void setAlignment(int thumbnailNumber, int value, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        thumbnail.setAlignment(value);
    }
    
    public final void setAlignment(int thumbnailNumber, int value) throws NonExistentElementException {
        this.setAlignment(thumbnailNumber, value, false);
    }
    
    public final int getAlignment(int thumbnailNumber, boolean isServerSideManagement) throws NonExistentElementException {
        ThumbnailSettings thumbnail = this.getThumbnail(thumbnailNumber, isServerSideManagement);
        return thumbnail.getAlignment();
    }
    
    public final int getAlignment(int thumbnailNumber) throws NonExistentElementException {
        return this.getAlignment(thumbnailNumber, false);
    }
}
