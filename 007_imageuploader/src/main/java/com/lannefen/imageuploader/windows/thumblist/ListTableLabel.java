package com.lannefen.imageuploader.windows.thumblist;

import com.lannefen.imageuploader.AppOptions;
import com.lannefen.imageuploader.ItemHolder;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.IntRect;

import java.awt.Dimension;

/**
 * Shared list/table row renderer. One instance is reference counted across its users.
 */
public final class ListTableLabel extends ThumbCellRenderer {
    public static final long serialVersionUID = 1L;

    private static ListTableLabel instance = null;
    private static int refCount = 0;

    /**
     * Every acquire needs a matching releaseInstance. While an instance exists, later settings
     * arguments are ignored.
     */
    public static final synchronized void acquire(PropertyManager settings) {
        if (instance == null) {
            refCount = 0;
            instance = new ListTableLabel(settings);
        }

        refCount++;
    }

    /**
     * Throws if no acquire is outstanding.
     */
    public static final ListTableLabel getInstance() {
        if (instance == null) {
            throw new RuntimeException("Internal error. List/Table label is used before initialization!");
        }

        return instance;
    }

    protected ListTableLabel() {
        super();
    }

    protected ListTableLabel(PropertyManager settings) {
        super(settings, 2, 1);
    }

    /**
     * Releases beyond the count are ignored. The last one clears the settings and drops the
     * instance, so the next acquire builds a new one.
     */
    public static final synchronized void releaseInstance() {
        if (refCount > 0) {
            refCount--;

            if (refCount == 0) {
                instance.setSettings(null);
                instance = null;
            }
        }
    }
    
    /**
     * <p>Computes the size of this label.
     * 
     * @param outerInset Outer inset.
     * @param padding Padding.
     * @param editFilenameMode Check box mode, 1 shows the check box.
     * @param descriptionMode Height of the description area.
     * @return The size of the label including the outer inset.
     */
    public final static Dimension computeSize(
        int outerInset,
        int padding,
        int editFilenameMode,
        int descriptionMode
    ) {
        // Throwaway rectangles; only the returned size is used.
        return computeLayout(
            outerInset,
            padding,
            new IntRect(0, 0, 0, 0),
            new IntRect(0, 0, 0, 0),
            new IntRect(0, 0, 0, 0),
            new IntRect(0, 0, 0, 0),
            new IntRect(0, 0, 0, 0),
            editFilenameMode,
            descriptionMode
        );
    }
    /**
     * <p>Computes the layout of this label into the given bounds.
     * 
     * @param outerInset Outer inset.
     * @param innerSpace Padding.
     * @param outBoxBounds Box bounds.
     * @param outStatusBounds Status bounds.
     * @param outDescrBounds Description bounds.
     * @param editFilenameMode Check box mode, 1 shows the check box.
     * @param descriptionMode Height of the description area.
     * @return The size of the label including the outer inset.
     */
    public static final Dimension computeLayout(
        int outerInset,
        int innerSpace,
        IntRect outBoxBounds,
        IntRect outStatusBounds,
        IntRect outDescrBounds,
        IntRect outDescrTextBounds,
        IntRect outCheckboxBounds,
        int editFilenameMode,
        int descriptionMode
    ) {    
        outBoxBounds.reset();
        outStatusBounds.reset();
        outDescrBounds.reset();
        outDescrTextBounds.reset();
        outCheckboxBounds.reset();

        int itemX0 = 0;
        // Row height is the largest of the description height, 16 and the check box height. With
        // description 20 and a check box 13 high it is 20.
        int itemY0 = Math.max(descriptionMode, Math.max(16, checkBoxSize.height));

        if (AppOptions.checkBoxesEnabled && editFilenameMode == 1) {
          // The check box cell sits at x = 2, centred vertically. outDescrTextBounds holds the
          // cell, and outCheckboxBounds holds it inset by 2 and 1. What follows starts 3 pixels to
          // its right.
          outDescrTextBounds.setRect(2, (itemY0 - checkBoxSize.height) / 2, checkBoxSize.width, checkBoxSize.height);
          outCheckboxBounds.set(outDescrTextBounds);
          outCheckboxBounds.inset(2, 1, 2, 1);

          itemX0 = outDescrTextBounds.getRight() + 3;
        }
            
        outBoxBounds.setRect(itemX0, (itemY0 - 16) / 2,
                16, 16);

        outStatusBounds.set(outBoxBounds);
        outStatusBounds.inset(0, 0, 0, 0);

        // Description area: 3 pixels right of the 16x16 box, 199 wide, centred vertically.
        outDescrBounds.setRect(outBoxBounds.getRight() + 3, (itemY0 - descriptionMode) / 2, 199, descriptionMode);

        //computing offset of labels
        outBoxBounds.offset(outerInset, outerInset);
        outStatusBounds.offset(outerInset, outerInset);
        outDescrBounds.offset(outerInset, outerInset);
        outCheckboxBounds.offset(outerInset, outerInset);
        outDescrTextBounds.offset(outerInset, outerInset);

        // Width is always 200 plus the inset on both sides. Inset 2 with row height 20 gives 204 x
        // 24.
        return new Dimension(200 + (outerInset * 2), itemY0 + (outerInset * 2));
    }

    @Override
    public final void refresh() {
        selectable = true;
        descriptionEnabled = false;

        // Without settings, edit mode 1 and no description area are assumed.
        int editFilenameMode = 1;
        int descriptionMode = 0;

        if (getSettings() != null) {
            editFilenameMode = getSettings().getEditFilenameMode();
            descriptionMode = getSettings().getDescriptionMode();
        }

        // Argument order sets iconPosition to the box, imageBounds to the status, toggleBounds to
        // the description, checkBoxBounds to the check box cell and nameBounds to its inset.
        preferredSize = computeLayout(
            2,
            0,
            iconPosition,
            imageBounds,
            toggleBounds,
            checkBoxBounds,
            nameBounds,
            editFilenameMode,
            descriptionMode
        );
        
        super.refresh();
    }

    @Override
    protected final void bindItem(ItemHolder item) {
        // Rebinding the same item keeps the cached layout.
        if (item != this.item) { //only when the item changes
            this.item = item;
            refresh();
        }

    }

    @Override
    public final boolean isInBounds(int x1, int y1) {
        // The hit area leaves a 2-pixel margin left and right and covers the full height.
        if (x1 >= 2 && x1 <= preferredSize.width - 2 &&
                y1 >= 0 && y1 <= preferredSize.height - 0) {
            return true;
        }

        return false;
    }    
}
