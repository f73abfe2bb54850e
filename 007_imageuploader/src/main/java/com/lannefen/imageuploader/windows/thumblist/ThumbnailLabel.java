/*
 * Lays out and paints one cell of a thumbnail list: the image with its frame and selection band,
 * the file name, a description or validation hint, a page list, and overlay buttons for rotate,
 * select and edit. One shared renderer is handed out through acquire, getInstance and release with
 * a reference count, so each acquire needs a matching release, and getInstance fails before the
 * first acquire. layoutCell holds the geometry: refresh, buildPageLayout and calculateSize all
 * call it, and it writes positions into the caller's rectangles and returns the preferred size.
 * bindItem and refresh lay out the current item, then paint draws it through paintCell, the
 * description, the page list and the inherited check box, and the hit tests read the same
 * rectangles.
 */
package com.lannefen.imageuploader.windows.thumblist;

import com.lannefen.imageuploader.AppOptions;
import com.lannefen.imageuploader.ButtonImages;
import com.lannefen.imageuploader.ItemHolder;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.propertymanagement.ButtonSkin;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.IntRect;
import com.lannefen.imageuploader.tools.PlatformConstants;
import com.lannefen.imageuploader.windows.ThumbnailUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public final class ThumbnailLabel extends ThumbCellRenderer
{
    public static final long serialVersionUID = 1L;
    /**
     * The one shared renderer; null until the first acquire and null again after the release that
     * brings the count to zero.
     */
    private static ThumbnailLabel instance;
    /**
     * Number of acquire calls not yet matched by release; the instance is dropped when it falls
     * back to zero.
     */
    private static int refCount;
    /**
     * Opaque label that draws the validation hint text in the description area over the item
     * background colour.
     */
    private JLabel hintLabel;

    /**
     * Creates the shared renderer on the first call and counts every call; the count is reset
     * whenever a new instance is built, and the propertyManager argument is ignored while an
     * instance exists. Synchronized, like release, so the count and the instance change together.
     */
    public static final synchronized void acquire(PropertyManager propertyManager) {
        if (instance == null) {
            refCount = 0;
            instance = new ThumbnailLabel(propertyManager);
        }

        ++refCount;
    }

    /**
     * Returns the shared renderer without touching the count; throws a RuntimeException if acquire
     * has not been called yet or the last release has already dropped the instance.
     */
    public static final ThumbnailLabel getInstance() {
        if (instance == null) {
            throw new RuntimeException("Internal error. List/Table label is used before initialization!");
        } else {
            return instance;
        }
    }

    /**
     * Measures a cell without keeping its geometry. Every rectangle is a throwaway, and the four
     * button sizes are passed as 0 by 0, so layoutCell uses its built-in fallback icon sizes (16
     * by 16 for select and edit, 17 by 20 for the rotate buttons) instead of skin sizes.
     */
    public static final Dimension calculateSize(int thumbnailSize, int pageCount, int paddingX, int paddingY, boolean hasPagePattern, boolean showThumbnail, boolean showFileName, boolean showDescription, int pageListHeight, int textHeight) {
        IntRect thumbnail = new IntRect(0, 0, 0, 0);
        IntRect thumbnailFrame = new IntRect(0, 0, 0, 0);
        IntRect fileName = new IntRect(0, 0, 0, 0);
        IntRect fileNameFrame = new IntRect(0, 0, 0, 0);
        IntRect description = new IntRect(0, 0, 0, 0);
        IntRect descriptionFrame = new IntRect(0, 0, 0, 0);
        IntRect pageList = new IntRect(0, 0, 0, 0);
        IntRect checkBox = new IntRect(0, 0, 0, 0);
        IntRect checkBoxFrame = new IntRect(0, 0, 0, 0);
        IntRect rotateCwIcon = new IntRect(0, 0, 0, 0);
        IntRect rotateCwArea = new IntRect(0, 0, 0, 0);
        IntRect rotateCcwIcon = new IntRect(0, 0, 0, 0);
        IntRect rotateCcwArea = new IntRect(0, 0, 0, 0);
        IntRect editIcon = new IntRect(0, 0, 0, 0);
        IntRect editArea = new IntRect(0, 0, 0, 0);
        IntRect selectIcon = new IntRect(0, 0, 0, 0);
        IntRect selectArea = new IntRect(0, 0, 0, 0);
        return layoutCell(thumbnailSize, pageCount, hasPagePattern, paddingX, paddingY, new Dimension(0, 0), new Dimension(0, 0), new Dimension(0, 0), new Dimension(0, 0), showThumbnail, showFileName, showDescription, thumbnail, thumbnailFrame, fileName, fileNameFrame, description, descriptionFrame, checkBox, checkBoxFrame, pageList, rotateCwIcon, rotateCwArea, rotateCcwIcon, rotateCcwArea, editIcon, editArea, selectIcon, selectArea, pageListHeight, textHeight);
    }

    /**
     * Caps each side of the dimension at maxSize in place; e.g. 120 by 40 with maxSize 100 becomes
     * 100 by 40. A null dimension or a maxSize below 1 leaves it unchanged.
     */
    protected static final void clampDimension(Dimension dimension, int maxSize) {
        if (dimension != null && maxSize >= 1) {
            if (dimension.width > maxSize) {
                dimension.width = maxSize;
            }

            if (dimension.height > maxSize) {
                dimension.height = maxSize;
            }

        }
    }

    /**
     * Computes every rectangle of a cell in place and returns its preferred size. The thumbnail is
     * placed at 5,5, the file name and description are stacked below it, then everything is
     * shifted so nothing is negative and finally moved by half the padding. A button size of 0 on
     * either side selects a fixed fallback icon size with a 5 pixel inset; a positive size puts
     * the button flush against the thumbnail corner. All rectangles are cleared first, so those
     * for hidden parts stay cleared.
     */
    public static final Dimension layoutCell(int thumbnailSize, int pageCount, boolean hasPagePattern, int paddingX, int paddingY, Dimension editButtonSize, Dimension rotateCwButtonSize, Dimension rotateCcwButtonSize, Dimension selectButtonSize, boolean showThumbnail, boolean showFileName, boolean showDescription, IntRect thumbnail, IntRect thumbnailFrame, IntRect fileName, IntRect fileNameFrame, IntRect description, IntRect descriptionFrame, IntRect checkBox, IntRect checkBoxFrame, IntRect pageList, IntRect rotateCwIcon, IntRect rotateCwArea, IntRect rotateCcwIcon, IntRect rotateCcwArea, IntRect editIcon, IntRect editArea, IntRect selectIcon, IntRect selectArea, int pageListHeight, int textHeight) {
        thumbnail.clear();
        thumbnailFrame.clear();
        fileName.clear();
        fileNameFrame.clear();
        description.clear();
        descriptionFrame.clear();
        checkBox.clear();
        checkBoxFrame.clear();
        pageList.clear();
        rotateCwIcon.clear();
        rotateCwArea.clear();
        rotateCcwIcon.clear();
        rotateCcwArea.clear();
        selectIcon.clear();
        selectArea.clear();
        editIcon.clear();
        editArea.clear();
        // Running column edges and bottom edge. With the thumbnail hidden they stay 0,
        // thumbnailSize and 0, so the text rows start at the top of the cell.
        int left = 0;
        int right = thumbnailSize;
        int bottom = 0;
        // Skin buttons larger than the thumbnail are cut down to its size on each axis; this
        // changes the caller's Dimension objects.
        clampDimension(editButtonSize, thumbnailSize);
        clampDimension(rotateCwButtonSize, thumbnailSize);
        clampDimension(rotateCcwButtonSize, thumbnailSize);
        clampDimension(selectButtonSize, thumbnailSize);
        if (showThumbnail) {
            thumbnail.setRect(5.0D, 5.0D, (double)thumbnailSize, (double)thumbnailSize);
            thumbnailFrame.copyFrom(thumbnail);
            thumbnailFrame.grow(5, 5, 5, 5);
            // With frameIncludesSpacing the frame itself absorbs half the padding on every side;
            // otherwise the padding is added to the outer bounds further down.
            if (AppOptions.frameIncludesSpacing) {
                thumbnailFrame.grow(paddingX / 2, paddingY / 2, paddingX / 2, paddingY / 2);
            }

            left = thumbnail.getLeft();
            right = thumbnail.getRight();
            bottom = thumbnailFrame.getBottom();
            // The check box sits 5 pixels in from the thumbnail's top-left corner and takes its
            // size from the checkBoxSize field.
            checkBox.setRect(thumbnail.getLeft() + 5, thumbnail.getTop() + 5, (double)checkBoxSize.width, (double)checkBoxSize.height);
            checkBoxFrame.copyFrom(checkBox);
            checkBoxFrame.grow(1, 1, 1, 1);
            // Select goes in the top-right corner: flush for a skin size, or a 16 by 16 icon inset
            // 5 from the top and the right.
            if (selectButtonSize.width > 0 && selectButtonSize.height > 0) {
                selectIcon.setRect(thumbnail.getRight() - selectButtonSize.width, thumbnail.getTop(), selectButtonSize.width, selectButtonSize.height);
            } else {
                selectIcon.setRect(thumbnail.getRight() - 5 - 16, thumbnail.getTop() + 5, 16.0D, 16.0D);
            }

            selectArea.copyFrom(selectIcon);
            selectArea.grow(1, 1, 1, 1);
            Dimension pageListSize;
            // When getPageListSize returns a size, the page list is placed 5 pixels inside the
            // right edge and centred vertically on the thumbnail; e.g. thumbnail top 5, height 100
            // and list height 30 give a top of 5 + 50 - 15 = 40.
            if ((pageListSize = ThumbnailUtils.getPageListSize(pageCount, pageListHeight)) != null) {
                pageList.setRect(thumbnail.getRight() - pageListSize.width - 5, thumbnail.getTop() + thumbnail.height / 2 - pageListSize.height / 2, pageListSize.width, pageListSize.height);
            }

            if (editButtonSize.height > 0 && editButtonSize.width > 0) {
                // Edit is centred horizontally along the thumbnail's bottom edge; e.g. thumbnail
                // left 5, width 100 and the 16 pixel fallback give x = 5 + 42 = 47.
                editIcon.setRect(thumbnail.getLeft() + (thumbnail.width - editButtonSize.width) / 2, thumbnail.getBottom() - editButtonSize.height, editButtonSize.width, editButtonSize.height);
            } else {
                editIcon.setRect(thumbnail.getLeft() + (thumbnail.width - 16) / 2, thumbnail.getBottom() - 5 - 16, 16.0D, 16.0D);
            }

            editArea.copyFrom(editIcon);
            editArea.grow(1, 1, 1, 1);
            if (rotateCwButtonSize.width > 0 && rotateCwButtonSize.height > 0) {
                // Rotate clockwise takes the bottom-left corner and rotate counter-clockwise the
                // bottom-right, the two mirroring each other.
                rotateCwIcon.setRect((double)thumbnail.getLeft(), (double)(thumbnail.getBottom() - rotateCwButtonSize.height), (double)rotateCwButtonSize.width, (double)rotateCwButtonSize.height);
            } else {
                rotateCwIcon.setRect((double)(left + 5), (double)(thumbnail.getBottom() - 5 - 20), 17.0D, 20.0D);
            }

            rotateCwArea.copyFrom(rotateCwIcon);
            rotateCwArea.grow(1, 1, 1, 1);
            if (rotateCcwButtonSize.width > 0 && rotateCcwButtonSize.height > 0) {
                rotateCcwIcon.setRect((double)(thumbnail.getRight() - rotateCcwButtonSize.width), (double)(thumbnail.getBottom() - rotateCcwButtonSize.height), (double)rotateCcwButtonSize.width, (double)rotateCcwButtonSize.height);
            } else {
                rotateCcwIcon.setRect((double)(thumbnail.getRight() - 5 - 17), (double)(thumbnail.getBottom() - 5 - 20), 17.0D, 20.0D);
            }

            rotateCcwArea.copyFrom(rotateCcwIcon);
            // The counter-clockwise area grows by 5 on each side rather than 1, so its hit area is
            // larger and its top sits 5 pixels higher for the page-list fit check below.
            rotateCcwArea.grow(5, 5, 5, 5);
            // Runs only when the requested list height is above 1 and at least the gap from the
            // select area's bottom to the rotate area's top; e.g. select area bottom 30 and rotate
            // area top 75 give a 45 pixel gap, so a requested height of 60 is refitted to 45.
            if (pageListHeight > 1 && pageListHeight >= rotateCcwArea.getTop() - selectArea.getBottom()) {
                // shrink the page list to the space between the select and rotate buttons
                int availableHeight = rotateCcwArea.getTop() - selectArea.getBottom();
                Dimension fittedSize;
                if ((fittedSize = ThumbnailUtils.getPageListSize(pageCount, availableHeight)) != null) {
                    pageList.setRect(thumbnail.getRight() - fittedSize.width - 5, thumbnail.getTop() + thumbnail.height / 2 - fittedSize.height / 2, fittedSize.width, fittedSize.height);
                } else {
                    // If no size fits the gap, the list keeps its current x and is stretched to
                    // the gap's full height, centred on the thumbnail and ending 5 pixels inside
                    // its right edge.
                    pageList.setEdges(pageList.x, thumbnail.getTop() + thumbnail.height / 2 - availableHeight / 2, thumbnail.getRight() - 5, thumbnail.getTop() + thumbnail.height / 2 - availableHeight / 2 + availableHeight);
                }
            }
        }

        if (showFileName) {
            // The file name row starts right under the thumbnail frame, or at 0 with no thumbnail,
            // and is textHeight tall; its frame adds no margin, and the next row starts at its
            // bottom.
            fileName.setRect(left + 0, bottom + 0 + 0, right - 0, textHeight);
            fileNameFrame.copyFrom(fileName);
            fileNameFrame.grow(0, 0, 0, 0);
            bottom = fileNameFrame.getBottom();
        }

        if (showDescription) {
            // The description is inset 5 on the left and right and starts 5 below the previous
            // row; its frame then grows 5 on every side.
            description.setEdges(left + 5, bottom + 0 + 5, right - 5, bottom + 0 + 5 + textHeight);
            descriptionFrame.copyFrom(description);
            descriptionFrame.grow(5, 5, 5, 5);
        }

        // The cell's extent is the union of all rectangles, so whichever part reaches furthest,
        // such as the enlarged rotate area, sets the size.
        IntRect bounds;
        (bounds = new IntRect()).clear();
        bounds.extend(thumbnail);
        bounds.extend(thumbnailFrame);
        bounds.extend(fileName);
        bounds.extend(fileNameFrame);
        bounds.extend(description);
        bounds.extend(descriptionFrame);
        bounds.extend(checkBox);
        bounds.extend(checkBoxFrame);
        bounds.extend(pageList);
        bounds.extend(rotateCwIcon);
        bounds.extend(rotateCwArea);
        bounds.extend(rotateCcwIcon);
        bounds.extend(rotateCcwArea);
        bounds.extend(selectIcon);
        bounds.extend(selectArea);
        bounds.extend(editIcon);
        bounds.extend(editArea);
        // Without frameIncludesSpacing, half the padding is added only on the right and bottom
        // here; the left and top halves come from the offset further down.
        if (!AppOptions.frameIncludesSpacing) {
            bounds.grow(0, 0, paddingX / 2, paddingY / 2);
        }

        // Width and height are read before any shift, so moving the rectangles afterwards does not
        // change the returned size.
        int width = bounds.width;
        int height = bounds.height;
        // If any part extends above or to the left of 0, for example when frameIncludesSpacing
        // grows the frame past the thumbnail's 5 pixel start, every rectangle is moved so the
        // union starts at 0,0.
        if (bounds.getLeft() < 0 || bounds.getTop() < 0) {
            int shiftX = -bounds.getLeft();
            int shiftY = -bounds.getTop();
            thumbnail.offset(shiftX, shiftY);
            thumbnailFrame.offset(shiftX, shiftY);
            fileName.offset(shiftX, shiftY);
            fileNameFrame.offset(shiftX, shiftY);
            description.offset(shiftX, shiftY);
            descriptionFrame.offset(shiftX, shiftY);
            checkBox.offset(shiftX, shiftY);
            checkBoxFrame.offset(shiftX, shiftY);
            rotateCwIcon.offset(shiftX, shiftY);
            rotateCwArea.offset(shiftX, shiftY);
            rotateCcwIcon.offset(shiftX, shiftY);
            rotateCcwArea.offset(shiftX, shiftY);
            pageList.offset(shiftX, shiftY);
            selectIcon.offset(shiftX, shiftY);
            selectArea.offset(shiftX, shiftY);
            editIcon.offset(shiftX, shiftY);
            editArea.offset(shiftX, shiftY);
        }

        // Every rectangle moves by half the padding to leave a margin at the top and left; odd
        // padding rounds down, e.g. paddingX 7 moves by 3.
        thumbnail.offset(paddingX / 2, paddingY / 2);
        thumbnailFrame.offset(paddingX / 2, paddingY / 2);
        fileName.offset(paddingX / 2, paddingY / 2);
        fileNameFrame.offset(paddingX / 2, paddingY / 2);
        description.offset(paddingX / 2, paddingY / 2);
        descriptionFrame.offset(paddingX / 2, paddingY / 2);
        checkBox.offset(paddingX / 2, paddingY / 2);
        checkBoxFrame.offset(paddingX / 2, paddingY / 2);
        pageList.offset(paddingX / 2, paddingY / 2);
        rotateCwIcon.offset(paddingX / 2, paddingY / 2);
        rotateCwArea.offset(paddingX / 2, paddingY / 2);
        rotateCcwIcon.offset(paddingX / 2, paddingY / 2);
        rotateCcwArea.offset(paddingX / 2, paddingY / 2);
        selectIcon.offset(paddingX / 2, paddingY / 2);
        selectArea.offset(paddingX / 2, paddingY / 2);
        editIcon.offset(paddingX / 2, paddingY / 2);
        editArea.offset(paddingX / 2, paddingY / 2);
        bounds.grow(0, 0, 2 * paddingX / 2, 2 * paddingY / 2);
        // 2 * padding / 2 evaluates as (2 * padding) / 2 in Java, which is the full padding:
        // paddingX 7 adds 7, leaving 4 pixels on the right against 3 on the left.
        return new Dimension(width + 2 * paddingX / 2, height + 2 * paddingY / 2);
    }

    /**
     * Builds the renderer with centred alignment (0 is SwingConstants.CENTER) for itself, the file
     * name label and the hint label. The hint label is opaque, so the background colour set on it
     * during each paint fills the area behind the hint.
     */
    protected ThumbnailLabel(PropertyManager propertyManager) {
        super(propertyManager, 0, 1);
        hintLabel = new JLabel();
        setHorizontalAlignment(0);
        label.setHorizontalAlignment(0);
        hintLabel.setHorizontalAlignment(0);
        hintLabel.setOpaque(true);
    }

    /**
     * Decrements the count; when it reaches zero the shared instance's settings are cleared and
     * the instance is dropped, so the next acquire builds a new one. Calls beyond the number of
     * acquires are ignored because the count never goes below zero.
     */
    public static final synchronized void release() {
        if (refCount > 0) {
            --refCount;
            if (refCount == 0) {
                instance.setSettings(null);
                instance = null;
            }
        }

    }

    /**
     * Relayouts only when a different item object is bound (reference comparison), so binding the
     * same item again keeps the current geometry.
     */
    @Override
    protected final void bindItem(ItemHolder item) {
        if (item != this.item) {
            this.item = item;
            this.refresh();
        }

    }

    /**
     * Recomputes the layout for the bound item and does nothing, not even the superclass refresh,
     * while no item is bound. A skin button counts only when ButtonSkin.isUsable accepts its skin;
     * otherwise its size stays 0 by 0 and layoutCell uses the fallback icon. The results go into
     * the inherited bounds fields that paintCell, paint and the hit tests read, and preferredSize
     * is set before super.refresh runs.
     */
    @Override
    public final void refresh() {
        if (this.item != null) {
            this.selectable = true;
            this.descriptionEnabled = true;
            boolean showDescription = this.settings.isDescriptionVisible(this.item.getState());
            Dimension editButtonSize = new Dimension(0, 0);
            Dimension rotateCwButtonSize = new Dimension(0, 0);
            Dimension rotateCcwButtonSize = new Dimension(0, 0);
            Dimension selectButtonSize = new Dimension(0, 0);
            if (ButtonSkin.isUsable(this.settings.getSkin().buttons.getSelectButton().getSkin())) {
                ButtonSkin skin = this.settings.getSkin().buttons.getSelectButton().getSkin();
                selectButtonSize.setSize(skin.getWidth(), skin.getHeight());
            }

            if (ButtonSkin.isUsable(this.settings.getSkin().buttons.getEditButton().getSkin())) {
                ButtonSkin skin = this.settings.getSkin().buttons.getEditButton().getSkin();
                editButtonSize.setSize(skin.getWidth(), skin.getHeight());
            }

            if (ButtonSkin.isUsable(this.settings.getSkin().buttons.getRotateCwButton().getSkin())) {
                ButtonSkin skin = this.settings.getSkin().buttons.getRotateCwButton().getSkin();
                rotateCwButtonSize.setSize(skin.getWidth(), skin.getHeight());
            }

            if (ButtonSkin.isUsable(this.settings.getSkin().buttons.getRotateCcwButton().getSkin())) {
                ButtonSkin skin = this.settings.getSkin().buttons.getRotateCcwButton().getSkin();
                rotateCcwButtonSize.setSize(skin.getWidth(), skin.getHeight());
            }

            int offsetX = 0;
            int offsetY = 0;
            // Padding is half of the property manager's spacing, and layoutCell offsets by half of
            // that again: a spacing of 20 gives padding 10, a 5 pixel offset and 10 extra width.
            int paddingX = this.getPropertyManager().getHorizontalSpacing() / 2;
            int paddingY = this.getPropertyManager().getVerticalSpacing() / 2;
            this.preferredSize = layoutCell(this.settings.getThumbnailSize(), this.settings.getPageListCount(), this.settings.getPageListPattern().length() > 0, paddingX, paddingY, editButtonSize, rotateCwButtonSize, rotateCcwButtonSize, selectButtonSize, this.settings.isThumbnailVisible(), this.settings.isFileNameVisible(), showDescription, this.iconPosition, this.imageBounds, this.textBounds, this.textOuterBounds, this.descriptionBounds, this.descriptionOuterBounds, this.checkBoxBounds, this.checkBoxOuterBounds, this.pageListBounds, this.rotateCwIconBounds, this.rotateCwBounds, this.rotateCcwIconBounds, this.rotateCcwBounds, this.editIconBounds, this.editBounds, this.selectIconBounds, this.selectBounds, this.settings.getPageListHeight(), this.settings.getTextHeight());
            super.refresh();
        }
    }

    /**
     * Draws the background, frame, selection band, image, file name, hint, buttons and
     * custom-style decoration; paint draws the description and page list afterwards. An exception
     * thrown while drawing is passed to ErrorReporter.report and ends this paint early, and the
     * method returns true either way.
     */
    @Override
    protected final boolean paintCell(Graphics graphics, IntRect cellBounds) {
        // Hover is judged from the mouse point relative to this cell, using the padded hit area of
        // isInBounds.
        Point mousePoint = this.cellLayout.getRelativeMousePoint(this.cellIndex);
        boolean hovered = this.isInBounds(mousePoint.x, mousePoint.y);
        IntRect styleBounds = null;
        // styleBounds is created only with custom styles on, and it is read only inside the block
        // guarded by the same flag at the end.
        if (AppOptions.customStylesEnabled) {
            styleBounds = new IntRect();
            styleBounds.copyFrom(cellBounds);
        }

        boolean showText = true;
        // Text is suppressed only when the custom style says so and imageLoaded is already true;
        // this method sets imageLoaded once it draws a thumbnail.
        if (AppOptions.customStylesEnabled && this.item != null && this.item.getCustomStyle() != null && !this.item.getCustomStyle().isTextShownWithImage() && this.imageLoaded) {
            showText = false;
        }

        // Band colour: a selected item uses the selection colour when active and the inactive
        // selection colour otherwise, or the system highlight or border colour when system colours
        // are on; an unselected item uses the custom style background if it has one, else the
        // state background.
        Color selectionColor;
        if (this.item.isSelected()) {
            if (AppOptions.legacySelectionColors) {
                if (this.item.isActive()) {
                    if (!this.settings.isSystemColorsUsed()) {
                        selectionColor = this.settings.getSelectionColor();
                    } else {
                        selectionColor = new Color(SystemColor.textHighlight.getRGB());
                    }
                } else if (!this.settings.isSystemColorsUsed()) {
                    selectionColor = this.settings.getInactiveSelectionColor();
                } else {
                    selectionColor = new Color(PlatformConstants.borderColor.getRGB());
                }
            } else if (this.item.isActive()) {
                if (this.settings.isSystemColorsUsed()) {
                    selectionColor = new Color(SystemColor.textHighlight.getRGB());
                } else {
                    selectionColor = this.settings.getSelectionColor();
                }
            } else if (this.settings.isSystemColorsUsed()) {
                selectionColor = new Color(PlatformConstants.borderColor.getRGB());
            } else {
                selectionColor = this.settings.getInactiveSelectionColor();
            }
        } else if (AppOptions.customStylesEnabled && this.item != null && this.item.getCustomStyle() != null && this.item.getCustomStyle().hasBackgroundColor()) {
            selectionColor = this.item.getCustomStyle().getBackgroundColor();
        } else {
            selectionColor = this.settings.getBackgroundColor(this.item.getState());
        }

        try {
            // The frame starts as the image position and is resized step by step to paint nested
            // layers: an outer ring in the frame or hover colour, a dashed focus rectangle one
            // pixel outside it, the selection band one pixel inside, and the image area refilled
            // with the item background.
            IntRect frame = new IntRect();
            frame.copyFrom(this.iconPosition);
            if (AppOptions.customStylesEnabled && this.item != null && this.item.getCustomStyle() != null && this.item.getCustomStyle().hasBackgroundColor()) {
                graphics.setColor(this.item.getCustomStyle().getBackgroundColor());
            } else {
                graphics.setColor(this.settings.isSystemColorsUsed() ? this.backgroundColor : this.settings.getBackgroundColor(this.item.getState()));
            }

            // The whole cell is filled first; every later layer is painted on top of this
            // background.
            graphics.fillRect(cellBounds.x, cellBounds.y, cellBounds.width, cellBounds.height);
            frame.grow(4, 4, 4, 4);
            if (hovered) {
                graphics.setColor(this.getPropertyManager().getHoverFrameColor());
            } else {
                graphics.setColor(this.getPropertyManager().getFrameColor());
            }

            graphics.fillRect(frame.x, frame.y, frame.width, frame.height);
            // The dashed focus rectangle is drawn only for an item that is both focused and
            // active, and the frame is put back to its previous size afterwards.
            if (this.item.isFocused() && this.item.isActive()) {
                graphics.setColor(new Color(0, 0, 0));
                frame.grow(1, 1, 1, 1);
                BasicGraphicsUtils.drawDashedRect(graphics, frame.x, frame.y, frame.width, frame.height);
                frame.shrink(1, 1, 1, 1);
            }

            frame.shrink(1, 1, 1, 1);
            graphics.setColor(selectionColor);
            graphics.fillRect(frame.x, frame.y, frame.width, frame.height);
            frame.grow(1, 1, 1, 1);
            frame.shrink(4, 4, 4, 4);
            Color itemBackground;
            if (AppOptions.customStylesEnabled && this.item != null && this.item.getCustomStyle() != null && this.item.getCustomStyle().hasBackgroundColor()) {
                itemBackground = this.item.getCustomStyle().getBackgroundColor();
            } else {
                itemBackground = this.settings.getBackgroundColor(this.item.getState());
            }

            graphics.setColor(itemBackground);
            graphics.fillRect(frame.x, frame.y, frame.width, frame.height);
            BufferedImage thumbnailImage = this.item.getThumbnail();
            if (thumbnailImage != null) {
                // The thumbnail is centred in the image position; e.g. width 100 and an 80 pixel
                // image give an x offset of 10.
                graphics.drawImage(thumbnailImage, this.iconPosition.getLeft() + (this.iconPosition.width - thumbnailImage.getWidth()) / 2, this.iconPosition.getTop() + (this.iconPosition.height - thumbnailImage.getHeight()) / 2, null);
                this.imageLoaded = true;
            } else {
                // Without a thumbnail the item's own icon is drawn, else the icon of its source
                // format; both are centred in a square of the thumbnail size whose corner is
                // clamped to at least 0,0.
                Icon icon = this.item.getIcon();
                if (icon != null) {
                    icon.paintIcon(this, graphics, Math.max(0, this.iconPosition.getLeft()) + (this.settings.getThumbnailSize() - icon.getIconWidth()) / 2, Math.max(0, this.iconPosition.getTop()) + (this.settings.getThumbnailSize() - icon.getIconHeight()) / 2);
                } else if (this.item.getSource().getFormat().icon != null) {
                    Icon formatIcon = this.item.getSource().getFormat().icon;
                    formatIcon.paintIcon(this, graphics, Math.max(0, this.iconPosition.getLeft()) + (this.settings.getThumbnailSize() - formatIcon.getIconWidth()) / 2, Math.max(0, this.iconPosition.getTop()) + (this.settings.getThumbnailSize() - formatIcon.getIconHeight()) / 2);
                }
            }

            Color textColor;
            if (this.item.isSelected()) {
                if (this.item.isActive()) {
                    if (this.settings.isSystemColorsUsed()) {
                        textColor = new Color(SystemColor.textHighlightText.getRGB());
                    } else {
                        textColor = this.settings.getSelectionTextColor();
                    }
                } else if (this.settings.isSystemColorsUsed()) {
                    textColor = new Color(SystemColor.textText.getRGB());
                } else {
                    textColor = this.settings.getInactiveSelectionTextColor();
                }

                // With system colours, a selected text colour equal to the item background would
                // be unreadable, so the plain system text colour is used instead.
                if (this.settings.isSystemColorsUsed() && textColor.equals(itemBackground)) {
                    textColor = SystemColor.textText;
                }
            } else if (this.item.isFocused()) {
                if (this.settings.isSystemColorsUsed()) {
                    textColor = new Color(SystemColor.textText.getRGB());
                } else {
                    textColor = this.settings.getFocusedTextColor();
                }
            } else if (this.settings.isSystemColorsUsed()) {
                textColor = new Color(SystemColor.textText.getRGB());
            } else {
                textColor = this.settings.getTextColor();
            }

            graphics.setColor(textColor);
            if (this.settings.isFileNameVisible()) {
                this.label.setForeground(textColor);
                this.label.setText(this.item.getFileName());
                this.label.setFont(this.settings.getTextFont());
                this.label.setBounds(this.textBounds);
                // The label paints into a child Graphics whose origin is the text area's corner
                // and whose clip is that area, so it can't draw outside it; the copy is disposed
                // right after.
                Graphics labelGraphics = graphics.create(this.textBounds.x, this.textBounds.y, this.textBounds.width, this.textBounds.height);
                this.label.paint(labelGraphics);
                labelGraphics.dispose();
            }

            // Hints are shown only for load status 0, with the description visible, text not
            // suppressed, and at least one size or type check failing.
            if (this.item.getLoadStatus() == 0) {
                boolean fileTooSmall = this.item.isFileTooSmall();
                boolean fileTooLarge = this.item.isFileTooLarge();
                boolean imageTooSmall = this.item.isImageTooSmall();
                boolean fileTypeDenied = this.item.isFileTypeDenied();
                boolean imageTooLarge = this.item.isImageTooLarge();
                if (this.settings.isDescriptionVisible(this.item.getState()) && showText && (fileTooLarge || fileTooSmall || imageTooLarge || imageTooSmall || fileTypeDenied)) {
                    Color hintColor;
                    if (this.item.isFocused()) {
                        if (this.item.isSelected()) {
                            hintColor = this.settings.getFocusedSelectedHintColor();
                        } else {
                            hintColor = this.settings.getFocusedHintColor();
                        }
                    } else if (this.item.isSelected()) {
                        hintColor = this.settings.getSelectedHintColor();
                    } else {
                        hintColor = this.settings.getHintColor();
                    }

                    String hintText = "";
                    // Only one hint is shown, chosen in this order: file too large, file too
                    // small, image too large, image too small, type denied.
                    if (fileTooLarge) {
                        hintText = this.settings.getFileTooLargeText();
                    } else if (fileTooSmall) {
                        hintText = this.settings.getFileTooSmallText();
                    } else if (imageTooLarge) {
                        hintText = this.settings.getImageTooLargeText();
                    } else if (imageTooSmall) {
                        hintText = this.settings.getImageTooSmallText();
                    } else if (fileTypeDenied) {
                        hintText = this.settings.getFileTypeDeniedText();
                    }

                    this.hintLabel.setText(hintText);
                    this.hintLabel.setFont(this.settings.getTextFont());
                    this.hintLabel.setBounds(this.descriptionBounds);
                    this.hintLabel.setForeground(hintColor);
                    this.hintLabel.setBackground(itemBackground);
                    // The hint uses the description area, the same rectangle that paint fills with
                    // the description panel afterwards when that panel exists and text is shown.
                    Graphics hintGraphics = graphics.create(this.descriptionBounds.x, this.descriptionBounds.y, this.descriptionBounds.width, this.descriptionBounds.height);
                    this.hintLabel.paint(hintGraphics);
                    hintGraphics.dispose();
                }
            }

            // button states: 1 = visible, 3 = hovered, 7 = pressed
            if (this.item.canRotate()) {
                // Hovering the cell shows both rotate buttons in state 1; the one under the
                // pointer becomes 3, or 7 while its pressed flag is set.
                int rotateCwFlags = 0;
                int rotateCcwFlags = 0;
                if (hovered) {
                    rotateCwFlags = 1;
                    rotateCcwFlags = 1;
                    if (this.rotateCwBounds.contains(mousePoint)) {
                        rotateCwFlags = this.rotateCwPressed ? 7 : 3;
                    } else if (this.rotateCcwBounds.contains(mousePoint)) {
                        rotateCcwFlags = this.rotateCcwPressed ? 7 : 3;
                    }
                }

                // With show-on-selection on, a selected item also ORs in the stored button states,
                // so buttons can stay visible without hover; e.g. a stored state of 1 with no
                // hover gives 1 and the normal icon.
                if (this.getPropertyManager().isRotateButtonsShownOnSelection() && this.item.isSelected()) {
                    rotateCwFlags |= this.rotateCwState;
                    rotateCcwFlags |= this.rotateCcwState;
                }

                if (rotateCwFlags != 0) {
                    // (flags & 3) == 3 holds for both 3 and 7, so hovered and pressed buttons
                    // share the hover icon that is used when no skin is usable.
                    ImageIcon rotateCwIcon = (rotateCwFlags & 3) == 3 ? this.settings.getIcons().rotateCwHoverIcon : this.settings.getIcons().rotateCwIcon;
                    this.paintButton(graphics, this.settings.getSkin().buttons.getRotateCwButton(), this.rotateCwIconBounds, rotateCwFlags, rotateCwIcon);
                }

                if (rotateCcwFlags != 0) {
                    ImageIcon rotateCcwIcon = (rotateCcwFlags & 3) == 3 ? this.settings.getIcons().rotateCcwHoverIcon : this.settings.getIcons().rotateCcwIcon;
                    this.paintButton(graphics, this.settings.getSkin().buttons.getRotateCcwButton(), this.rotateCcwIconBounds, rotateCcwFlags, rotateCcwIcon);
                }
            }

            // The select button needs both the property manager's switch and the item's
            // permission; its state follows the same hover, press and show-on-selection rules as
            // the rotate buttons.
            if (this.getPropertyManager().isSelectButtonEnabled() && this.item.canSelect()) {
                int selectFlags = 0;
                if (hovered) {
                    if (this.selectBounds.contains(mousePoint)) {
                        selectFlags = this.selectPressed ? 7 : 3;
                    } else {
                        selectFlags = 1;
                    }
                }

                if (this.getPropertyManager().isSelectButtonShownOnSelection() && this.item.isSelected()) {
                    selectFlags |= this.selectState;
                }

                if (selectFlags != 0) {
                    ImageIcon selectIcon = (selectFlags & 3) == 3 ? this.settings.getIcons().selectHoverIcon : this.settings.getIcons().selectIcon;
                    this.paintButton(graphics, this.settings.getSkin().buttons.getSelectButton(), this.selectIconBounds, selectFlags, selectIcon);
                }
            }

            // Edit appears only while the cell is hovered and has no show-on-selection state.
            if (hovered && this.item.canEdit()) {
                int editFlags = 1;
                if (this.editBounds.contains(mousePoint)) {
                    editFlags = this.editPressed ? 7 : 3;
                }

                this.paintButton(graphics, this.settings.getSkin().buttons.getEditButton(), this.editIconBounds, editFlags, this.settings.getIcons().editIcon);
            }

            // Custom style decoration comes last, so the overlay tints everything drawn before it,
            // using the overlay colour's RGB with the style's own alpha.
            if (AppOptions.customStylesEnabled && this.item != null && this.item.getCustomStyle() != null) {
                if (this.item.getCustomStyle().hasOverlay()) {
                    graphics.setColor(new Color(this.item.getCustomStyle().getOverlayColor().getRed(), this.item.getCustomStyle().getOverlayColor().getGreen(), this.item.getCustomStyle().getOverlayColor().getBlue(), this.item.getCustomStyle().getOverlayAlpha()));
                    graphics.fillRect(styleBounds.x, styleBounds.y, styleBounds.width, styleBounds.height);
                }

                // Each border is drawn through ErrorReporter.drawLine with the style's width;
                // width - 1 and height - 1 are the last column and row when the rectangle starts
                // at 0,0, as the one paint passes does.
                if (this.item.getCustomStyle().getLeftBorderWidth() != 0) {
                    graphics.setColor(this.item.getCustomStyle().getLeftBorderColor());
                    ErrorReporter.drawLine(graphics, styleBounds.x, styleBounds.y + 1, styleBounds.x, styleBounds.height - 2, this.item.getCustomStyle().getLeftBorderWidth(), this.item.getCustomStyle().getLeftBorderColor());
                }

                if (this.item.getCustomStyle().getRightBorderWidth() != 0) {
                    graphics.setColor(this.item.getCustomStyle().getRightBorderColor());
                    ErrorReporter.drawLine(graphics, styleBounds.width - 1, styleBounds.y + 1, styleBounds.width - 1, styleBounds.height - 2, this.item.getCustomStyle().getRightBorderWidth(), this.item.getCustomStyle().getRightBorderColor());
                }

                if (this.item.getCustomStyle().getTopBorderWidth() != 0) {
                    graphics.setColor(this.item.getCustomStyle().getTopBorderColor());
                    ErrorReporter.drawLine(graphics, styleBounds.x + 1, styleBounds.y, styleBounds.width - 2, styleBounds.y, this.item.getCustomStyle().getTopBorderWidth(), this.item.getCustomStyle().getTopBorderColor());
                }

                if (this.item.getCustomStyle().getBottomBorderWidth() != 0) {
                    graphics.setColor(this.item.getCustomStyle().getBottomBorderColor());
                    ErrorReporter.drawLine(graphics, styleBounds.x + 1, styleBounds.height - 1, styleBounds.width - 2, styleBounds.height - 1, this.item.getCustomStyle().getBottomBorderWidth(), this.item.getCustomStyle().getBottomBorderColor());
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        return true;
    }

    /**
     * Draws one overlay button. With a usable skin it fills an optional background, then picks the
     * pressed image for a state of exactly 7, the hover image for exactly 3, and the normal image
     * otherwise or when the chosen one is missing, centred in bounds. Without a usable skin the
     * fallback icon is painted at the top-left of bounds.
     */
    private void paintButton(Graphics graphics, ButtonImages button, IntRect bounds, int state, ImageIcon fallbackIcon) {
        ButtonSkin skin;
        if (ButtonSkin.isUsable(skin = button.getSkin())) {
            if (skin.getBackgroundColor() != null) {
                // The previous colour is restored so the caller's current colour survives the
                // background fill.
                Color previousColor = graphics.getColor();
                graphics.setColor(skin.getBackgroundColor());
                graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
                graphics.setColor(previousColor);
            }

            Image image = button.getNormalImage();
            if (state == 7 && button.getPressedImage() != null) {
                image = button.getPressedImage();
            } else if (state == 3 && button.getHoverImage() != null) {
                image = button.getHoverImage();
            }

            if (image != null) {
                int width = bounds.width;
                int height = bounds.height;
                int left = bounds.getRight() - width;
                int top = bounds.getTop();
                // The image is centred in the button bounds; e.g. bounds 20 wide and a 16 pixel
                // image give an x offset of 2.
                graphics.drawImage(image, left + (width - image.getWidth(null)) / 2, top + (height - image.getHeight(null)) / 2, null);
            }
        } else {
            fallbackIcon.paintIcon(this, graphics, bounds.x, bounds.y);
        }

    }

    /**
     * Paints the whole cell at 0,0 with the preferred size, then the description and the page list
     * on top, and always the inherited check box, even with no item bound.
     */
    @Override
    public final void paint(Graphics graphics) {
        if (this.item != null) {
            this.paintCell(graphics, new IntRect(0, 0, this.preferredSize.width, this.preferredSize.height));
            boolean showText = true;
            if (AppOptions.customStylesEnabled && this.item.getCustomStyle() != null && !this.item.getCustomStyle().isTextShownWithImage() && this.imageLoaded) {
                showText = false;
            }

            if (this.descriptionPanel != null && showText) {
                Color textColor = Color.BLACK;
                String text = this.item.getDescription();
                // An empty description is painted only when empty descriptions aren't hidden, and
                // then with the configured placeholder text and colour; any other description is
                // painted in black.
                if (text.length() > 0 || !this.settings.isEmptyDescriptionHidden()) {
                    if (text.length() == 0) {
                        text = this.settings.getEmptyDescriptionText();
                        textColor = this.settings.getEmptyDescriptionColor();
                    }

                    this.descriptionPanel.setBorder(null);
                    this.descriptionPanel.setText(text);
                    this.descriptionPanel.setFont(this.settings.getTextFont());
                    this.descriptionPanel.setForeground(textColor);
                    this.descriptionPanel.setBounds(this.descriptionBounds);
                    Graphics descriptionGraphics = graphics.create(this.descriptionBounds.x, this.descriptionBounds.y, this.descriptionBounds.width, this.descriptionBounds.height);
                    this.descriptionPanel.paint(descriptionGraphics);
                    descriptionGraphics.dispose();
                }
            }

            // The page list needs a thumbnail and a positive page count; buildPageLayout runs on
            // every paint and may redo the layout and change preferredSize.
            if (this.item.getThumbnail() != null && this.settings.getPageListCount() > 0) {
                ThumbnailUtils.paintPageList(graphics, this.pageListBounds.x, this.pageListBounds.y, this.settings, this.buildPageLayout(), this.pageListHeight);
            }
        }

        super.paintCheckBox(graphics);
    }

    /**
     * Hit test in cell coordinates: the point must lie inside the preferred size minus half the
     * spacing on every side, edges included; e.g. spacing 20 and width 125 accept x from 10 to
     * 115.
     */
    @Override
    public final boolean isInBounds(int x, int y) {
        int offsetX = 0;
        int offsetY = 0;
        int paddingX = this.getPropertyManager().getHorizontalSpacing() / 2;
        int paddingY = this.getPropertyManager().getVerticalSpacing() / 2;
        return x >= paddingX && x <= this.preferredSize.width - paddingX && y >= paddingY && y <= this.preferredSize.height - paddingY;
    }

    /**
     * Builds the page entries for the page list and returns null when there is nothing to show. It
     * caches pageListHeight from the property manager on first use and caps it at the gap between
     * the select and counter-clockwise rotate areas, so the cached value can only shrink here.
     * When pages are shown it reruns layoutCell with that height, updating every bounds field and
     * preferredSize, before ThumbnailUtils.layoutPages builds the list.
     */
    private ArrayList buildPageLayout() {
        ArrayList pages = null;
        int imageHeight = this.item.getImageHeight();
        int imageWidth = this.item.getImageWidth();
        if (this.pageListHeight == null) {
            this.pageListHeight = new Integer(this.getPropertyManager().getPageListHeight());
        }

        if (this.settings.getPageListCount() > 0) {
            // the page list must fit between the select and rotate buttons
            int availableHeight = this.rotateCcwBounds.getTop() - this.selectBounds.getBottom();
            // A negative gap, where the two areas overlap, is treated as 0, which makes the method
            // return null below.
            if (availableHeight < 0) {
                availableHeight = 0;
            }

            if (availableHeight <= this.pageListHeight.intValue()) {
                this.pageListHeight = new Integer(availableHeight);
            }
        }

        if (this.pageListHeight.intValue() <= 0) {
            return null;
        } else {
            // Pages are built only for an item with load status 0, a thumbnail, positive image
            // dimensions and hasPages() true, with a positive page count, and only when the
            // pattern parses to at least one entry.
            if (this.settings.getPageListCount() > 0 && this.item.getThumbnail() != null && imageWidth > 0 && imageHeight > 0 && this.item.getLoadStatus() == 0 && this.item.hasPages()) {
                ArrayList patterns = ThumbnailUtils.parsePageListPattern(this.settings.getPageListPattern());
                if (patterns != null && patterns.size() > 0) {
                    boolean showDescription = this.settings.isDescriptionVisible(this.item.getState());
                    Dimension editButtonSize = new Dimension(0, 0);
                    Dimension rotateCwButtonSize = new Dimension(0, 0);
                    Dimension rotateCcwButtonSize = new Dimension(0, 0);
                    Dimension selectButtonSize = new Dimension(0, 0);
                    if (ButtonSkin.isUsable(this.settings.getSkin().buttons.getEditButton().getSkin())) {
                        ButtonSkin skin = this.settings.getSkin().buttons.getEditButton().getSkin();
                        editButtonSize.setSize(skin.getWidth(), skin.getHeight());
                    }

                    if (ButtonSkin.isUsable(this.settings.getSkin().buttons.getRotateCwButton().getSkin())) {
                        ButtonSkin skin = this.settings.getSkin().buttons.getRotateCwButton().getSkin();
                        rotateCwButtonSize.setSize(skin.getWidth(), skin.getHeight());
                    }

                    if (ButtonSkin.isUsable(this.settings.getSkin().buttons.getRotateCcwButton().getSkin())) {
                        ButtonSkin skin = this.settings.getSkin().buttons.getRotateCcwButton().getSkin();
                        rotateCcwButtonSize.setSize(skin.getWidth(), skin.getHeight());
                    }

                    if (ButtonSkin.isUsable(this.settings.getSkin().buttons.getSelectButton().getSkin())) {
                        ButtonSkin skin = this.settings.getSkin().buttons.getSelectButton().getSkin();
                        selectButtonSize.setSize(skin.getWidth(), skin.getHeight());
                    }

                    int offsetX = 0;
                    int offsetY = 0;
                    int paddingX = this.getPropertyManager().getHorizontalSpacing() / 2;
                    int paddingY = this.getPropertyManager().getVerticalSpacing() / 2;
                    this.preferredSize = layoutCell(this.settings.getThumbnailSize(), this.settings.getPageListCount(), this.settings.getPageListPattern().length() > 0, paddingX, paddingY, editButtonSize, rotateCwButtonSize, rotateCcwButtonSize, selectButtonSize, this.settings.isThumbnailVisible(), this.settings.isFileNameVisible(), showDescription, this.iconPosition, this.imageBounds, this.textBounds, this.textOuterBounds, this.descriptionBounds, this.descriptionOuterBounds, this.checkBoxBounds, this.checkBoxOuterBounds, this.pageListBounds, this.rotateCwIconBounds, this.rotateCwBounds, this.rotateCcwIconBounds, this.rotateCcwBounds, this.editIconBounds, this.editBounds, this.selectIconBounds, this.selectBounds, this.pageListHeight.intValue(), this.settings.getTextHeight());
                    pages = ThumbnailUtils.layoutPages(this.settings.getPageListBorderColor(), this.settings.getPageListTextColor(), this.settings.getPageListColor(), patterns, imageWidth, imageHeight);
                }
            }

            return pages;
        }
    }
}
