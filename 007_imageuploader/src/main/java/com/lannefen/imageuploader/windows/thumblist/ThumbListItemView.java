/*
 * Lays out and paints one thumbnail-list cell: a framed thumbnail with edit, check-box and two
 * extra buttons, a pages-info strip and a text area. A single shared view is reference-counted
 * through acquire and release, and getInstance fails until acquire has run. layoutAndMeasure does
 * the layout: refresh and buildThumbnails fill the view's own rectangles through it, while
 * computePreferredSize passes throwaway rectangles just to get the cell size. paintCell and
 * drawButton then test the pointer against those rectangles and draw the buttons, so refresh
 * (which bindItem calls) must run before painting.
 */
package com.lannefen.imageuploader.windows.thumblist;

import com.lannefen.imageuploader.ButtonImages;
import com.lannefen.imageuploader.ItemHolder;
import com.lannefen.imageuploader.propertymanagement.ButtonSkin;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.IntRect;
import com.lannefen.imageuploader.windows.ThumbnailUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.ImageIcon;

public final class ThumbListItemView extends ThumbCellRenderer {

	public static final long serialVersionUID = 1L;
	/**
	 * The shared view; null before the first acquire and again after the last matching release.
	 */
	private static ThumbListItemView instance = null;
    /**
     * Number of acquire calls not yet matched by release; reset to 0 only when a new instance is
     * created.
     */
    private static int instanceCount;
    
    /**
     * Creates the shared view on the first call and counts every call, so each user must pair it
     * with exactly one release. It is synchronized together with release so the count and the
     * instance change as one step.
     */
    public static final synchronized void acquire(PropertyManager ps) {
        if (instance == null) {
            instanceCount = 0;
            instance = new ThumbListItemView(ps);
        }
        instanceCount++;
    }

    public static final ThumbListItemView getInstance() {
        if (instance == null)
            throw new RuntimeException("Internal error. List/Table label is used before initialization!");
        return instance;
    }

    protected ThumbListItemView(PropertyManager object) {
        super(object, 4, 1);
    }

    /**
     * Extra calls at count 0 are ignored. When the count drops to zero the settings are detached
     * before the instance is dropped, so the next acquire builds a fresh view.
     */
    public static final synchronized void release() {
        if (instanceCount > 0) {
            instanceCount--;
            if (instanceCount == 0) {
                (instance).setSettings(null);
                instance = null;
            }
        }
    }

    /**
     * Only the returned size matters here; every rectangle and image size is a new zero object, so
     * no skin sizes apply and the layout uses its default button sizes.
     */
    public static final Dimension computePreferredSize(int thumbnailSize, int horzGap, int cw, int ch,
            boolean exactSize, boolean showExtras, boolean showEdit, int dpc, int columnPagesOrientation, int itemHeight) {
        IntRect frame = new IntRect(0, 0, 0, 0);
        IntRect frameBorder = new IntRect(0, 0, 0, 0);
        IntRect text = new IntRect(0, 0, 0, 0);
        IntRect pagesInfo = new IntRect(0, 0, 0, 0);
        IntRect extraButton = new IntRect(0, 0, 0, 0);
        IntRect extraButtonGlyph = new IntRect(0, 0, 0, 0);
        IntRect extraButton2 = new IntRect(0, 0, 0, 0);
        IntRect extraButton2Glyph = new IntRect(0, 0, 0, 0);
        IntRect checkBox = new IntRect(0, 0, 0, 0);
        IntRect checkBoxGlyph = new IntRect(0, 0, 0, 0);
        IntRect editButton = new IntRect(0, 0, 0, 0);
        IntRect editButtonGlyph = new IntRect(0, 0, 0, 0);
        Dimension checkBoxImageSize = new Dimension(0, 0);
        Dimension extraButtonImageSize = new Dimension(0, 0);
        Dimension extraButton2ImageSize = new Dimension(0, 0);
        Dimension editButtonImageSize = new Dimension(0, 0);

        return layoutAndMeasure(thumbnailSize, horzGap, exactSize, cw, ch, checkBoxImageSize, extraButtonImageSize,
                extraButton2ImageSize, editButtonImageSize, showExtras, showEdit, frame, frameBorder, text, pagesInfo,
                extraButton, extraButtonGlyph, extraButton2, extraButton2Glyph, editButton, editButtonGlyph, checkBox,
                checkBoxGlyph, dpc, columnPagesOrientation, itemHeight);
    }

    /**
     * Caps each side on its own, e.g. 80x40 with maxSize 64 becomes 64x40; a null dimension or a
     * maxSize below 1 changes nothing.
     */
    protected static final void clampDimension(Dimension dim, int maxSize) {
        if (dim == null || maxSize < 1)
            return;

        if (dim.width > maxSize)
            dim.width = maxSize;
        if (dim.height > maxSize)
            dim.height = maxSize;
    }

    // Lays out the thumbnail, its buttons and the text area of a cell and returns the cell size.
    public static final Dimension layoutAndMeasure(int assumedThumbnailSize, int horzGap, boolean exactSize, int cw,
            int ch, Dimension checkBoxImageSize, Dimension extraButtonImageSize, Dimension extraButton2ImageSize,
            Dimension editButtonImageSize, boolean showExtras, boolean showEdit, IntRect frameBounds,
            IntRect frameBorderBounds, IntRect textBounds, IntRect pagesInfoBounds, IntRect extraButtonBounds,
            IntRect extraButtonGlyphBounds, IntRect extraButton2Bounds, IntRect extraButton2GlyphBounds,
            IntRect checkBoxBounds, IntRect checkBoxGlyphBounds, IntRect editButtonBounds,
            IntRect editButtonGlyphBounds, int dpc, int columnPagesOrientation, int itemHeight) {
        // The rectangles are reused between calls and the button branch below may not run, so
        // clearing first keeps positions from an earlier layout from surviving.
        frameBounds.clear();
        frameBorderBounds.clear();
        textBounds.clear();
        pagesInfoBounds.clear();
        extraButtonBounds.clear();
        extraButtonGlyphBounds.clear();
        extraButton2Bounds.clear();
        extraButton2GlyphBounds.clear();
        checkBoxBounds.clear();
        checkBoxGlyphBounds.clear();
        editButtonBounds.clear();
        editButtonGlyphBounds.clear();

        // Skin images larger than the thumbnail are capped to its size, so no button outgrows the
        // frame.
        clampDimension(checkBoxImageSize, assumedThumbnailSize);
        clampDimension(extraButtonImageSize, assumedThumbnailSize);
        clampDimension(extraButton2ImageSize, assumedThumbnailSize);
        clampDimension(editButtonImageSize, assumedThumbnailSize);
        // Stays 0 when the buttons are not laid out, so the text area then starts at x 3 instead
        // of after the frame.
        int debugTest = 0;
        // Content height is the item height or the thumbnail plus 3 pixels of border on each side,
        // whichever is larger; thumbnail 64 with item height 50 gives 70.
        int sumW = Math.max(itemHeight, assumedThumbnailSize + 3 + 3);
        // Frame and buttons are placed only in this case; otherwise they stay cleared and only the
        // text area gets a position.
        if (showExtras && columnPagesOrientation == 1) {
            // The frame is a thumbnail-sized square at the origin; the margins are added by the
            // shift at the end.
            frameBounds.setEdges(0, 0, assumedThumbnailSize, assumedThumbnailSize);
            frameBorderBounds.set(frameBounds);

            // The border extends 3 pixels past the frame on each side, matching the +6 in sumW and
            // debugTest.
            frameBorderBounds.inflate(3, 3, 3, 3);

            debugTest = assumedThumbnailSize + 6;

            // Edit button sits in the top-right corner at its skin size; without one it falls back
            // to 16x16 inset 5 from the top, e.g. thumbnail 64 gives left 48, top 5, right 64,
            // bottom 21.
            if (editButtonImageSize.width > 0 && editButtonImageSize.height > 0)
                editButtonBounds.setEdges(frameBounds.getRight() - editButtonImageSize.width, frameBounds.getTop(),
                        frameBounds.getRight(), frameBounds.getTop() + editButtonImageSize.height);
            else
                editButtonBounds.setEdges(frameBounds.getRight() - 0 - 16, frameBounds.getTop() + 5,
                        frameBounds.getRight() - 0, frameBounds.getTop() + 5 + 16);

            editButtonGlyphBounds.set(editButtonBounds);
            // Glyph rectangles are the hit areas paintCell tests the pointer against, one pixel
            // larger on each side than the drawn button.
            editButtonGlyphBounds.inflate(1, 1, 1, 1);

            // Pages info is centred vertically on the frame's right side, its right edge 5 pixels
            // in from the frame; a null size leaves it empty.
            Dimension pagesInfoSize = ThumbnailUtils.getPagesInfoSize(horzGap, dpc);
            if (pagesInfoSize != null)
                pagesInfoBounds.setEdges(frameBounds.getRight() - pagesInfoSize.width, frameBounds.getTop()
                        + frameBounds.height / 2 - pagesInfoSize.height / 2, frameBounds.getRight() - 5,
                        frameBounds.getTop() + frameBounds.height / 2 - pagesInfoSize.height / 2
                                + pagesInfoSize.height);

            // Check box is centred along the bottom edge; the default 16x16 box sits 3 pixels
            // right of centre and 5 above the bottom.
            if (checkBoxImageSize.height > 0 && checkBoxImageSize.width > 0)
                checkBoxBounds.setEdges(frameBounds.getLeft() + (frameBounds.width - checkBoxImageSize.width) / 2,
                        frameBounds.getBottom() - checkBoxImageSize.height,
                        frameBounds.getLeft() + (frameBounds.width + checkBoxImageSize.width) / 2,
                        frameBounds.getBottom());
            else
                checkBoxBounds.setEdges(frameBounds.getLeft() + (frameBounds.width - 16) / 2 + 3,
                        frameBounds.getBottom() - 5 - 16, frameBounds.getLeft() + (frameBounds.width + 16) / 2 + 3,
                        frameBounds.getBottom() - 5);

            checkBoxGlyphBounds.set(checkBoxBounds);
            checkBoxGlyphBounds.inflate(1, 1, 1, 1);

            // Extra button at bottom-left; the default is 17 wide and 20 tall, 6 pixels in from
            // the left edge.
            if (extraButtonImageSize.width > 0 && extraButtonImageSize.height > 0)
                extraButtonBounds.setEdges(frameBounds.getLeft(), frameBounds.getBottom()
                        - extraButtonImageSize.height, frameBounds.getLeft() + extraButtonImageSize.width,
                        frameBounds.getBottom());
            else
                extraButtonBounds.setEdges(frameBounds.getLeft() + 6, frameBounds.getBottom() - 0 - 20,
                        frameBounds.getLeft() + 6 + 17, frameBounds.getBottom() - 0);

            extraButtonGlyphBounds.set(extraButtonBounds);
            extraButtonGlyphBounds.inflate(1, 1, 1, 1);

            // Second extra button at bottom-right; the default 17x20 box is flush with the corner.
            if (extraButton2ImageSize.width > 0 && extraButton2ImageSize.height > 0)
                extraButton2Bounds.setEdges(frameBounds.getRight() - extraButton2ImageSize.width,
                        frameBounds.getBottom() - extraButton2ImageSize.height, frameBounds.getRight(),
                        frameBounds.getBottom());
            else
                extraButton2Bounds.setEdges(frameBounds.getRight() - 0 - 17, frameBounds.getBottom() - 0 - 20,
                        frameBounds.getRight() - 0, frameBounds.getBottom() - 0);

            extraButton2GlyphBounds.set(extraButton2Bounds);
            // This hit area grows by 5 on each side instead of 1, and its top also bounds the
            // pages-info space checked below.
            extraButton2GlyphBounds.inflate(5, 5, 5, 5);

            // Shrink the pages info to the space between the top and bottom buttons.
            if (dpc > 1 && dpc >= extraButton2GlyphBounds.getTop() - editButtonGlyphBounds.getBottom()) {
                // Reached only when more than one page is allowed and that count is at least the
                // vertical space between the edit button's hit area and the second extra button's
                // hit area; that space then becomes the height asked for.
                int height = extraButton2GlyphBounds.getTop() - editButtonGlyphBounds.getBottom();
                Dimension d2 = ThumbnailUtils.getPagesInfoSize(horzGap, height);
                if (d2 != null) {
                    pagesInfoBounds.setEdges(frameBounds.getRight() - d2.width, frameBounds.getTop()
                            + frameBounds.height / 2 - d2.height / 2, frameBounds.getRight() - 5,
                            frameBounds.getTop() + frameBounds.height / 2 - d2.height / 2 + d2.height);

                } else {
                    // When no size comes back for that height, the earlier horizontal extent is
                    // kept and only the vertical span is re-centred to the available height.
                    pagesInfoBounds.setEdges(pagesInfoBounds.x, frameBounds.getTop() + frameBounds.height / 2
                            - height / 2, pagesInfoBounds.x + pagesInfoBounds.width, frameBounds.getTop()
                            + frameBounds.height / 2 - height / 2 + height);
                }
            }
        }

        // Text runs from 3 pixels past the frame border (or from x 3 with no frame) to x 197,
        // centred vertically: with sumW 70 and item height 50 it spans y 10 to y 60.
        textBounds.setEdges(debugTest + 3, (sumW - itemHeight) / 2, 197, (sumW - itemHeight) / 2
                + itemHeight);

        // Every rectangle moves by the same margins cw and ch, so their placement relative to each
        // other is kept.
        frameBounds.shift(cw, ch);
        frameBorderBounds.shift(cw, ch);
        textBounds.shift(cw, ch);
        pagesInfoBounds.shift(cw, ch);
        extraButtonBounds.shift(cw, ch);
        extraButtonGlyphBounds.shift(cw, ch);
        extraButton2Bounds.shift(cw, ch);
        extraButton2GlyphBounds.shift(cw, ch);
        editButtonBounds.shift(cw, ch);
        editButtonGlyphBounds.shift(cw, ch);
        checkBoxBounds.shift(cw, ch);
        checkBoxGlyphBounds.shift(cw, ch);

        // Width is fixed at 200 plus both horizontal margins; with cw and ch of 2 and sumW 70 the
        // cell is 204x74.
        return new Dimension(200 + 2 * cw, sumW + 2 * ch);
    }

    @Override
    public final void refresh() {
        // Caption and description drawing is switched off for this view before the superclass
        // refresh runs.
        descriptionEnabled = false;
        captionEnabled = false;

        // A zero size means the skin is not usable, and layoutAndMeasure then falls back to its
        // default button sizes.
        Dimension checkBoxImageSize = new Dimension(0, 0);
        Dimension extraButtonImageSize = new Dimension(0, 0);
        Dimension extraButton2ImageSize = new Dimension(0, 0);
        Dimension editButtonImageSize = new Dimension(0, 0);

        if (ButtonSkin.isUsable((((settings).getSkins()).buttons.getEditButton()).getSkin())) {
            ButtonSkin skin = (((settings).getSkins()).buttons.getEditButton()).getSkin();
            editButtonImageSize.setSize(skin.getWidth(), skin.getHeight());
        }
        if (ButtonSkin.isUsable((((settings).getSkins()).buttons.getCheckBox()).getSkin())) {
            ButtonSkin skin = (((settings).getSkins()).buttons.getCheckBox()).getSkin();
            checkBoxImageSize.setSize(skin.getWidth(), skin.getHeight());
        }
        if (ButtonSkin.isUsable((((settings).getSkins()).buttons.getExtraButton()).getSkin())) {
            ButtonSkin skin = (((settings).getSkins()).buttons.getExtraButton()).getSkin();
            extraButtonImageSize.setSize(skin.getWidth(), skin.getHeight());
        }
        if (ButtonSkin.isUsable((((settings).getSkins()).buttons.getExtraButton2()).getSkin())) {
            ButtonSkin skin = (((settings).getSkins()).buttons.getExtraButton2()).getSkin();
            extraButton2ImageSize.setSize(skin.getWidth(), skin.getHeight());
        }

        // Margins are zero and the edit button is always enabled; exact sizing is requested only
        // when the text template is non-empty. The result replaces preferredSize, which paint and
        // isInBounds use.
        preferredSize = layoutAndMeasure(settings.getThumbnailSize(), (settings).getHorzGap(),

        (settings).getTextTemplate().length() > 0, 0, 0,

        checkBoxImageSize, extraButtonImageSize, extraButton2ImageSize, editButtonImageSize,

        (settings).isShowExtras(), true,

        framePosition, frameBorderBounds, textBounds, pagesInfoBounds, extraButtonBounds, extraButtonGlyphBounds,
                extraButton2Bounds, extraButton2GlyphBounds, checkBoxBounds, checkBoxGlyphBounds, editButtonBounds,
                editButtonGlyphBounds, (settings).getMaxPageCount(), columnPagesOrientation,
                (settings).getItemHeight());

        // Runs last, after the rectangles and preferredSize have been updated.
        super.refresh();
    }

    @Override
    protected final void bindItem(ItemHolder item) {
        // Each binding re-runs the layout, so settings changes take effect the next time an item
        // is bound.
        this.item = item;
        refresh();
    }

    // Button state flags: 1 = shown, 3 = hovered, 7 = pressed.
    @Override
    protected final boolean paintCell(Graphics g, IntRect r) {
        // state is true when the pointer's y lies inside the cell height; x is not checked.
        Point pt = owner.getMousePoint(cellIndex);
        
        boolean state = isInBounds(pt.x, pt.y);

        // The base cell is drawn first so the buttons below paint over it.
        super.paintCell(g, r);

        // Buttons are drawn only in orientation 1, the one case in which layoutAndMeasure placed
        // them.
        if (columnPagesOrientation != 1)
            return true;

        try {
            if (item.canLoadImage()) {

                int extraButtonFlags = 0;
                int extraButton2Flags = 0;

                // While the pointer is over the cell both extra buttons are shown; only the one
                // whose hit area holds the pointer becomes hovered, or pressed if its press flag
                // is set.
                if (state) {
                    extraButtonFlags = 1;
                    extraButton2Flags = 1;

                    if ((extraButtonGlyphBounds).contains(pt)) {
                        extraButtonFlags = rotateCwPressed ? 7 : 3;
                    } else if ((extraButton2GlyphBounds).contains(pt)) {
                        extraButton2Flags = rotateCcwPressed ? 7 : 3;
                    }
                }

                // For checked items the stored rotate states are ORed in, so a button can stay
                // drawn while the pointer is elsewhere.
                if ((getSettings()).isShowExtraButtonsState() && (item).isChecked()) {
                    extraButtonFlags |= rotateCwState;
                    extraButton2Flags |= rotateCcwState;
                }
                ImageIcon buttonImage;

                if (extraButtonFlags != 0) {
                    // Both hover (3) and pressed (7) pass the flags & 3 test, so a pressed button
                    // also gets the hover fallback icon.
                    buttonImage = (extraButtonFlags & 0x3) == 3 ? (settings).getIcons().extraButtonHoverIcon
                            : (settings).getIcons().extraButtonIcon;

                    drawButton(g, (settings).getSkins().buttons.getExtraButton(), extraButtonBounds,
                            extraButtonFlags, buttonImage);
                }

                if (extraButton2Flags != 0) {
                    buttonImage = (extraButton2Flags & 0x3) == 3 ? (settings).getIcons().extraButton2HoverIcon
                            : (settings).getIcons().extraButton2Icon;

                    drawButton(g, (settings).getSkins().buttons.getExtraButton2(), extraButton2Bounds,
                            extraButton2Flags, buttonImage);
                }
            }

            // The edit button is handled only for cacheable items, whether or not the image can be
            // loaded.
            if ((item).isCacheable()) {

                int editButtonFlags = 0;

                if (state) {
                    if (editButtonGlyphBounds.contains(pt)) {
                        editButtonFlags = selectPressed ? 7 : 3;
                    } else
                        editButtonFlags = 1;
                }

                if ((getSettings()).isShowEditButtonState() && (item).isChecked()) {
                    editButtonFlags |= selectState;
                }
                if (editButtonFlags != 0) {
                    ImageIcon buttonImage = ((editButtonFlags & 3) != 3 ? (settings).getIcons().editButtonIcon
                            : (settings).getIcons().editButtonHoverIcon);

                    drawButton(g, (settings).getSkins().buttons.getEditButton(), editButtonBounds, editButtonFlags,
                            buttonImage);

                }
            }

            // The check box is drawn only while the pointer is over the cell; it starts as shown
            // (1) and becomes hovered or pressed inside its hit area.
            if ((state && item.canLoadThumbnail())) {

                int checkBoxFlags = 1;

                if ((checkBoxGlyphBounds).contains(pt))
                    checkBoxFlags = editPressed ? 7 : 3;

                drawButton(g, (settings).getSkins().buttons.getCheckBox(), checkBoxBounds, checkBoxFlags,
                        (settings).getIcons().checkBoxIcon);
            }
            return true;
        } catch (Exception error) {
            ErrorReporter.report(error);
        }
        return true;
    }

    @Override
    public final void paint(Graphics g) {
        // The cell is painted over the full preferred size computed by the last layout.
        paintCell(g, new IntRect(0, 0, preferredSize.width, preferredSize.height));

        // Pages info is drawn only for items with a small image, when more than one page is
        // allowed and in orientation 1.
        if (item.getSmallImage() != null && ((settings).getMaxPageCount() > 1) && (columnPagesOrientation == 1))
            ThumbnailUtils.drawPagesInfo(g, pagesInfoBounds.x, pagesInfoBounds.y, settings, buildThumbnails(),
                    maxCount);

        // The superclass check box is painted last so it lies on top of everything else.
        super.paintCheckBox(g);
    }

    private void drawButton(Graphics g, ButtonImages buttons, IntRect bounds, int buttonFlags, ImageIcon fallbackImage) {
        ButtonSkin buttonSkin;
        // With a usable skin, its background colour (if any) fills the bounds, and the earlier
        // colour is restored so later drawing is unaffected.
        if (ButtonSkin.isUsable((buttonSkin = buttons.getSkin()))) {
            if (buttonSkin.getBackgroundColor() != null) {
                Color c = g.getColor();
                g.setColor(buttonSkin.getBackgroundColor());
                g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
                g.setColor(c);
            }

            Image image = buttons.getImage();

            // Pressed and hover images are picked only for flags of exactly 7 and 3; any other
            // combined value, or a missing image, uses the normal image.
            if (buttonFlags == 7 && buttons.getPressedImage() != null)
                image = buttons.getPressedImage();
            else if (buttonFlags == 3 && buttons.getHoverImage() != null)
                image = buttons.getHoverImage();

            if (image != null) {
                int w = bounds.width;
                int h = bounds.height;
                // x0 equals bounds.x, and the image is centred in the bounds, e.g. a 16-pixel
                // image in 20-pixel bounds starts 2 pixels in.
                int x0 = bounds.getRight() - w;
                int y0 = bounds.getTop();
                g.drawImage(image, x0 + (w - image.getWidth(null)) / 2, y0 + (h - image.getHeight(null)) / 2, null);
            }
        } else {
            // Without a usable skin the fallback icon is painted at the bounds' top-left corner,
            // not centred.
            fallbackImage.paintIcon(this, g, bounds.x, bounds.y);
        }
    }

    @Override
    public final boolean isInBounds(int x, int y) {
        // Only y is tested, with 0 and the preferred height both counting as inside; any x is
        // accepted.
        if (y < 0 || y > (this.preferredSize).height - 0)
            return false;

        return true;
    }

    /**
     * Returns pages-info data for the current item, or null when no page fits, the gap setting is
     * 0, the item lacks a small image, a positive size or a local file, or the template yields no
     * entries.
     */
    private ArrayList buildThumbnails() {
        ArrayList thumbs = null;
        int gap = 0;
        int height = item.getHeight();
        int width = item.getWidth();
        
        // maxCount is created once from the settings and kept; the gap check below can only lower
        // it, never raise it again.
        if (maxCount == null) {
            maxCount = new Integer(getSettings().getMaxPageCount());
        }

        if ((settings).getHorzGap() > 0) {
            // gap is the space between the edit and second extra hit areas, clamped at 0; if they
            // overlap, maxCount becomes 0 and the method returns null.
            if (((gap = extraButton2GlyphBounds.getTop() - editButtonGlyphBounds.getBottom()) < 0)) {
                gap = 0;
            }

            if (gap <= maxCount.intValue()) {
                maxCount = new Integer(gap);
            }
        }

        if (maxCount.intValue() <= 0)
            return null;

        if ((((settings).getHorzGap() > 0) && (item).getSmallImage() != null)) {
            if ((width > 0 && height > 0) && (item).isLocalFile()) {
                ArrayList files = ThumbnailUtils.parseTemplate((settings).getTextTemplate());
                if (files != null && files.size() > 0) {
                    Dimension checkBoxImageSize = new Dimension(0, 0);
                    Dimension extraButtonImageSize = new Dimension(0, 0);
                    Dimension extraButton2ImageSize = new Dimension(0, 0);

                    if (ButtonSkin.isUsable((((settings).getSkins()).buttons.getCheckBox()).getSkin())) {
                        ButtonSkin skin = ((settings).getSkins().buttons.getCheckBox()).getSkin();
                        checkBoxImageSize.setSize(skin.getWidth(), skin.getHeight());
                    }
                    if (ButtonSkin.isUsable((((settings).getSkins()).buttons.getExtraButton()).getSkin())) {
                        ButtonSkin skin = ((settings).getSkins().buttons.getExtraButton()).getSkin();
                        extraButtonImageSize.setSize(skin.getWidth(), skin.getHeight());
                    }
                    if (ButtonSkin.isUsable((((settings).getSkins()).buttons.getExtraButton2()).getSkin())) {
                        ButtonSkin skin = ((settings).getSkins().buttons.getExtraButton2()).getSkin();
                        extraButton2ImageSize.setSize(skin.getWidth(), skin.getHeight());
                    }

                    Dimension editButtonImageSize = new Dimension(0, 0);

                    if (ButtonSkin.isUsable((((settings).getSkins()).buttons.getEditButton()).getSkin())) {
                        ButtonSkin skin = (((settings).getSkins()).buttons.getEditButton()).getSkin();
                        editButtonImageSize.setSize(skin.getWidth(), skin.getHeight());
                    }

                    // Repeats the layout from refresh, so the rectangles and preferredSize are
                    // current before the pages info is built.
                    preferredSize = layoutAndMeasure((settings).getThumbnailSize(),
                            (settings).getHorzGap(),

                            (settings).getTextTemplate().length() > 0, 0, 0,

                            checkBoxImageSize, extraButtonImageSize, extraButton2ImageSize, editButtonImageSize,

                            (settings).isShowExtras(),
                            true,

                            framePosition, frameBorderBounds, textBounds, pagesInfoBounds, extraButtonBounds,
                            extraButtonGlyphBounds, extraButton2Bounds, extraButton2GlyphBounds, checkBoxBounds,
                            checkBoxGlyphBounds, editButtonBounds, editButtonGlyphBounds,
                            (settings).getMaxPageCount(), columnPagesOrientation, (settings).getItemHeight());

                    thumbs = ThumbnailUtils.buildPagesInfo((settings).getPagesInfoPrefix(),
                            (settings).getPagesInfoSuffix(), (settings).getPagesInfoSeparator(), files, width,
                            height);

                }
            }
        }
        return thumbs;
    }
}
