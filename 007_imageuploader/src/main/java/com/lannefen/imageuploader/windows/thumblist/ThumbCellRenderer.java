/*
 * Renders one item of a thumbnail list or table as a single label and turns clicks, hovers and
 * double-clicks into actions, using the sub-rectangles that subclasses lay out. The two static
 * factories and the two Swing renderer callbacks all attach the host component through cellLayout,
 * record the cell index, then call the subclass hook bindItem with that row's item. Painting runs
 * paint, then paintCell (background, status colour, icon or small image, text, grid borders), then
 * paintCheckBox, and reads the bounds, colours and preferredSize that the subclass and binding
 * have filled in. The mouse handlers set the pressed and state fields, act on the bound item, then
 * ask cellLayout to refresh everything or repaint just this cell. Each renderer call rebinds this
 * object, so per-item fields only describe the most recent bind.
 */
package com.lannefen.imageuploader.windows.thumblist;

import com.lannefen.imageuploader.AppOptions;
import com.lannefen.imageuploader.ItemHolder;
import com.lannefen.imageuploader.UploadState;
import com.lannefen.imageuploader.propertymanagement.PageInfo;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.IntRect;
import com.lannefen.imageuploader.tools.PlatformConstants;
import com.lannefen.imageuploader.windows.EditDialog;
import com.lannefen.imageuploader.windows.description.DescriptionLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Defines an object responsible for drawing a cell in <code>ThumbList</code> or
 * <code>ThumbTable</code>. A subclass must define how to draw cell&#8217;s content.
 */
public abstract class ThumbCellRenderer extends JLabel
        implements ListCellRenderer, TableCellRenderer {

	public static final long serialVersionUID = 1L;

    /**
     * Measured once when the class loads, from a freshly built check box, so it reflects the look
     * and feel active at that moment.
     */
    protected static final Dimension checkBoxSize = new JCheckBox().getPreferredSize();

    /**
     * Item from the last bindItem call. The public constructor sets it back to null, and most
     * handlers below call it without a null check, so a bind must come first.
     */
    protected ItemHolder item = null;
    /**
     * Column kind. 1 is the name column, which gets an icon, the check box and selection colours.
     * 2 is drawn right-aligned.
     */
    protected int columnType = 1;
    /**
     * Row or list index of the cell being rendered. The factories pass a negative value to attach
     * without binding an item.
     */
    protected int cellIndex;
	/**
	 * Value 0 or 4 allows rotate clicks. Value 4 also turns on status backgrounds, fills across
	 * the whole clip and grid borders in paintCell.
	 */
	protected int displayMode;

    /**
     * Link to the host list or table: the source of the property manager, screen and cell
     * positions, and the refresh and repaint requests.
     */
    protected ThumbListAccessor cellLayout = new ThumbListAccessor();

    /**
     * Hit-test and paint areas in cell coordinates. This class only reads them and never assigns
     * them, so they stay empty until a subclass sets them.
     */
    protected IntRect iconPosition = new IntRect();
	protected IntRect imageBounds = new IntRect();
    protected IntRect textBounds = new IntRect();

    protected IntRect thumbBounds = new IntRect();
	protected IntRect descriptionBounds = new IntRect();
	protected IntRect tooltipBounds = new IntRect();
	protected IntRect checkBoxBounds = new IntRect();
	protected IntRect toggleBounds = new IntRect();
	protected IntRect pageListBounds = new IntRect();
	protected IntRect extraBounds = new IntRect();
    protected IntRect rotateCwBounds = new IntRect();
	protected IntRect buttonBounds = new IntRect();
	protected IntRect rotateCcwBounds = new IntRect();
	protected IntRect auxBounds = new IntRect();
	protected IntRect editBounds = new IntRect();
	protected IntRect sideBounds = new IntRect();
	protected IntRect selectBounds = new IntRect();
	
	/**
	 * Returned by getPreferredSize and used by paint, paintBorders and isInBounds. It must be set
	 * before any of these run, since they read its width and height directly.
	 */
	protected Dimension preferredSize = null;
    
    /**
     * These controls are never shown as live widgets in the cell; they are painted on demand into
     * a sub-graphics. label draws the cell text the same way.
     */
    protected JCheckBox checkBox = new JCheckBox();
    protected JRadioButton radioButton = new JRadioButton();
    protected JLabel label = new JLabel();
    
    /**
     * Must be true for paintCheckBox to draw and for updateCheckBoxes to add the controls.
     */
    protected boolean selectable = false;
    protected boolean descriptionEnabled = false;
    /**
     * usesDefaultColors stays true until all four colours are non-null.
     */
    protected Color selectionBackground = null;
    protected Color selectionForeground = null;
    protected Color backgroundColor = null;
    protected Color foregroundColor = null;
    protected DescriptionLabel descriptionPanel = null;
    
    /**
     * -1 means no limit. A positive value trims the text rectangle in paintCell to this width
     * minus textBounds.x.
     */
    protected int maxTextWidth = -1;
    /**
     * Set once paintCell has drawn a small image. It enables the edit click and the edit tooltip,
     * and hides the description when the pane item is inactive.
     */
    protected boolean imageLoaded = false;
    
    /**
     * Set during handleClick and cleared again before it returns.
     */
    protected boolean selectPressed = false;
    protected boolean editPressed = false;
    protected boolean rotateCwPressed = false;
    protected boolean rotateCcwPressed = false;
    
    /**
     * Hover states: 0 after resetHoverState, 1 when the button is shown, 3 when the pointer is
     * over it, 7 when it is over it while pressed.
     */
    protected int selectState = 0;
    protected int rotateCwState = 0;
    protected int rotateCcwState = 0;
    /**
     * Unboxed in updateToolTip inside a try. A null value throws there; the catch reports it and
     * leaves the page tooltip null.
     */
    protected Integer pageListHeight = null;
    
    protected PropertyManager settings = null;

    protected ThumbCellRenderer() {
    }

    /**
     * Subclass hook that stores the item and prepares the layout for it. It receives the list or
     * table value cast to ItemHolder, so any other value type fails on the cast.
     */
    protected abstract void bindItem(ItemHolder item);

    /**
     * Settings always come from the host after this call, replacing any value passed to the
     * constructor.
     */
    private final void attachComponent(JComponent component) {
        cellLayout.setComponent(component);
        setSettings(cellLayout.getPropertyManager());
    }

    public ThumbCellRenderer(final PropertyManager settings, final int displayMode, final int type) {

        item = null;

        this.columnType = type;
	    this.displayMode = displayMode;

        setSettings(settings);

	    // With no layout manager, the description label, check box and radio button keep exactly
	    // the bounds set in updateDescription and updateCheckBoxes.
	    setLayout(null);
    }

    /**
     * Modes 0, 1 and 2 pick a subclass instance; any other mode returns null without attaching
     * anything. Example: mode 1 with cellIndex -1 returns an attached ThumbnailLabel with no new
     * item bound.
     */
    public static final ThumbCellRenderer createListRenderer(
            final int listViewMode, final ThumbList list, final int cellIndex) {
        ThumbCellRenderer result = null;

        switch (listViewMode) {
            case 0:
                result = ThumbListLabel.getInstance();
                break;
            case 1:
                result = ThumbnailLabel.getInstance();
                break;
            case 2:
                result = ListTableLabel.getInstance();
                break;
        }

        if (result != null) {
            result.attachComponent(list);
            result.cellIndex = cellIndex;

            // A negative index skips the model lookup, so getElementAt never sees an invalid index
            // and the previously bound item stays.
            if (cellIndex >= 0) {
                result.bindItem((ItemHolder) list.getModel().getElementAt(cellIndex));
            }
        }

        return result;
    }

    /**
     * Only modes 3 and 4 give a renderer; others return null. The caller's columnType is stored
     * before binding so bindItem can see it.
     */
    public static final ThumbCellRenderer createTableRenderer(
            final int tableViewMode, final ThumbTable table, final int cellIndex, final int columnType) {
        ThumbCellRenderer result = null;

        switch (tableViewMode) {
            case 3:
                result = ListTableLabel2.getInstance();
                break;
            case 4:
                result = ThumbListItemView.getInstance();
                break;
        }

        if (result != null) {
            result.attachComponent(table);
            result.columnType = columnType;
            result.cellIndex = cellIndex;

            if (cellIndex >= 0) {
                // The item is always read from column 0 of the row, whichever column is being
                // rendered.
                result.bindItem((ItemHolder) table.getModel().getValueAt(cellIndex, 0));
            }
        }

        return result;
    }

    public final ItemHolder getItem() {
        return item;
    }

    /**
     * The selection and focus flags are ignored here; checked state and colours are worked out
     * later in paintCell.
     */
    public final Component getListCellRendererComponent(final JList list, final Object value, final int index,
                                                  final boolean isSelected, final boolean cellHasFocus) {

        attachComponent(list);
        this.cellIndex = index;
        bindItem((ItemHolder) value);

        return this;
    }

    public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
                                                   final boolean hasFocus, final int row, final int column) {

        attachComponent(table);
        this.cellIndex = row;
        // Converts the view column to the info type that paintCell passes to getInfoByType.
        this.columnType = ThumbTableModel.columnToFileInfoType(column);
        this.bindItem((ItemHolder) value);

        // Captures the table's four colours while any stored colour is still null. Once all four
        // are set, later calls keep them.
        if (this.usesDefaultColors()) {
            setSelectionColors(table.getSelectionBackground(), table.getSelectionForeground(), table.getBackground(),
                    table.getForeground());
        }
        setFont(table.getFont());
        if (isSelected) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
        } else {
            setBackground(table.getBackground());
            setForeground(table.getForeground());
        }
        setOpaque(true);

        // The size-type column is right-aligned, matching the label alignment in paintCell for
        // modes 3 and 4.
        if (columnType == 2)
            setHorizontalAlignment(RIGHT);
        else
            setHorizontalAlignment(LEFT);

        // Name column: uses the item's own icon and falls back to the icon of its format.
        if (columnType == 1) {
            Icon icon = null;
            if (item != null) {
                icon = item.getIcon();
            }
            // Any throwable during the fallback lookup skips setIcon, so the label keeps the icon
            // it already had.
            try {
                if (icon == null) {
                    icon = item.getProperties().getFormat().icon;
                }
                setIcon(icon);
            } catch (Throwable e) {
            }
        }

        // The full column width is stored; paintCell subtracts textBounds.x from it.
        setMaxTextWidth(table.getColumnModel().getColumn(column).getWidth());

        return this;
    }
    
    public final PropertyManager getSettings (){
    	return settings;
    }

    public final void setSettings(final PropertyManager settings) {
        this.settings = settings;
    }
    
    public final void setMaxTextWidth (final int width){
		this.maxTextWidth = width;
	}
	    
    /**
     * True when any one of the four colours is missing.
     */
    public final boolean usesDefaultColors (){
    	return selectionBackground == null ||
    			selectionForeground == null ||
    			backgroundColor == null ||
    			foregroundColor == null;
    }
    
    public final void setSelectionColors (
            final Color selectionBackground, final Color selectionForeground, final Color backgroundColor,
            final Color foregroundColor) {

		this.selectionBackground = selectionBackground;
		this.selectionForeground = selectionForeground;
		this.backgroundColor = backgroundColor;
		this.foregroundColor = foregroundColor;
	}

    /**
     * The point is in cell coordinates. Rotate clockwise, rotate counter-clockwise and the check
     * toggle exclude one another in that order; the description editor, select and edit are tested
     * on their own. Read-only settings skip every action, but the item is still marked. The return
     * value is true only when a rotate, toggle, select or edit area was hit; opening the
     * description editor does not set it.
     */
    public final boolean handleClick(final Point point) {
        boolean needsRepaint = false;

        // The description editor is held back only when the option is on, the pane item is
        // inactive and an image has already been drawn.
        boolean descriptionState = true;

        if (AppOptions.checkPaneItemState && item != null && item.getPaneItem() != null) {
            if (!item.getPaneItem().isActive()) {
                if (imageLoaded) {
                    descriptionState = false;
                }
            }
        }

	    PropertyManager settings = getSettings();

	    if (!settings.isReadOnly()) {

            if ((displayMode == 0 || displayMode == 4) &&
                    item.canLoadImage() && rotateCwBounds.contains(point)) {
                rotateCwPressed = true;
                needsRepaint = true;

                // When the rotate buttons are visible on a checked item, the click is passed on as
                // state change 0 (clockwise) or 1 (counter-clockwise) instead of rotating the item
                // directly.
                if (getSettings().isRotateButtonsVisible() && item.isChecked()) {
                    item.notifyStateChanged(0);
                } else {
                    item.addRotation(90);
                }
            } else if ((displayMode == 0 || displayMode == 4) &&
                    item.canLoadImage() && rotateCcwBounds.contains(point)) {
                rotateCcwPressed = true;
                needsRepaint = true;

                if (getSettings().isRotateButtonsVisible() && item.isChecked()) {
                    item.notifyStateChanged(1);
                } else {
                    item.addRotation(-90);
                }
            } else if (item.isPreviewable() && toggleBounds.contains(point)) {
                needsRepaint = true;
                toggleChecked();
            }

            if (descriptionPanel != null && descriptionBounds.contains(point) && descriptionState) {
                // Screen position for the editor: host screen location plus cell location plus the
                // description origin. Example: host at (100,200), cell at (0,150), description at
                // (4,90) gives (104,440).
                Point offset = cellLayout.getScreenLocation();
                Point cellLocation = cellLayout.getCellLocation(cellIndex);
                offset.translate(cellLocation.x, cellLocation.y);

                offset.translate(descriptionBounds.x, descriptionBounds.y);
                descriptionPanel.editDescription(offset, item);
            }

            if (item.isCacheable() && settings.isSelectButtonEnabled() && selectBounds.contains(point)) {
                selectPressed = true;
                needsRepaint = true;
                toggleSelect();
            }

            if (imageLoaded && editBounds.contains(point) && item.canLoadThumbnail()) {
                editPressed = true;
                needsRepaint = true;
                openEditWindow();
            }
        }

        // Marking runs even in read-only mode and when nothing was hit. The pressed flags are
        // cleared afterwards, so each click acts only once.
        item.setMarked(true);
        repaint();

        rotateCwPressed = false;
        rotateCcwPressed = false;
        editPressed = false;
        selectPressed = false;

        return needsRepaint;
    }

    /**
     * Exactly one branch of this chain picks the tooltip, in priority order: edit, item
     * restrictions or description, select, page list, rotate clockwise, rotate counter-clockwise,
     * name or image, default. The button hover states are then updated.
     */
    public final void updateToolTip (final int index, final Point point){
		//set up tooltip
        if (imageLoaded && editBounds.contains(point) && item.canLoadThumbnail() ) {
            setToolTipText(ErrorReporter.formatText(settings.getEditToolTip(), false));
		} else if (tooltipBounds.contains(point) && item != null && settings.isDescriptionEnabledFor(item.getItemType())){
			// The first restriction that applies wins. When its message is empty, setToolTipText
			// is not called and the previous tooltip stays.
			if (item.isTooSmall()) {
                if (settings.getTooSmallMessage()
                        .compareTo("") != 0)
                    setToolTipText(settings.getTooSmallMessage());
			} else if (item.isTooLarge()){
                if (settings.getTooLargeMessage()
                        .compareTo("") != 0)
                    setToolTipText(settings.getTooLargeMessage());
			} else if (item.isAnimated()) {
                if (settings.getAnimatedMessage()
                        .compareTo("") != 0)
                    setToolTipText(settings.getAnimatedMessage());
			} else if (item.exceedsMaxDimensions()){
                if (settings.getMaxDimensionsMessage()
                        .compareTo("") != 0)
                    setToolTipText(settings.getMaxDimensionsMessage());
			} else if (item.isRestricted()){
                if (settings.getRestrictedMessage()
                        .compareTo("") != 0)
                    setToolTipText(settings.getRestrictedMessage());
			} else {
                PropertyManager settings = getSettings();
                String prefixText, suffixText, resultText;
                prefixText = "";
                suffixText = "";

                // The literal "[Text]" marker is handed to ErrorReporter.replace together with the
                // prefix template and the caption-derived text.
                String inputText = "[Text]";
                if (item.getCaption() != null && item.getCaption()
                        .length() > 0) {
                    if (getSettings().getDescriptionToolTip() != null) {
                        prefixText = getSettings().getDescriptionToolTip();
                    }
                } else {
                    // An empty caption uses the empty-description tooltip as the prefix, unless
                    // the hint is hidden or that tooltip is unset, in which case the prefix is
                    // empty.
                    if (settings.isEmptyDescriptionHintHidden() || getSettings().getEmptyDescriptionToolTip() == null) {
                        prefixText = "";
                    } else {
                        prefixText = getSettings().getEmptyDescriptionToolTip();
                    }
                }

                if (item.getCaption() != null && item.getCaption()
                        .length() > 0) {
                    suffixText = item.getCaption();
                } else {
                    if (settings.isEmptyDescriptionHintHidden()) {
                        suffixText = "";
                    } else {
                        suffixText = settings.getEmptyDescriptionText();
                    }
                }

				resultText = ErrorReporter.replace(prefixText, inputText, suffixText);
				
				// If the result has no text or the item is unsupported, the tooltip is left as it
				// was.
				if (ErrorReporter.hasText(resultText) && item.isSupported())
					setToolTipText(ErrorReporter.formatText(resultText, false));
			}
		} else if (selectBounds.contains(point) && item.isCacheable()){
			setToolTipText(ErrorReporter.formatText(getSettings().getSelectToolTip(), false));
		} else if (pageListBounds.contains(point) && getSettings().getPageCount() > 0){

            String text = null;
            IntRect r = pageListBounds;

            try {

                // Pages are listed bottom-up. Example: 4 pages in 80 px gives 20 px per row; a
                // point 25 px below the top gives row 1, so i = 3 - 1 = 2. The top row maps to
                // page 3 and the bottom row to page 0.
                int count = getSettings().getPageCount();
                int itemHeight = pageListHeight;

                // Integer division gives a row height of 0 when the list is shorter than the page
                // count. Checking it prevents a divide-by-zero.
                if (count != 0 && itemHeight / count != 0) {
                    int i = (count - 1) - (point.y - r.y) / (itemHeight / count);

                    if (i >= 0 && i < count) {
                        PageInfo pi = (PageInfo)getSettings().getPages().get(i);
                        text = pi.name;
                    }
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }

            // text stays null when the row is out of range or the lookup failed, and a null
            // tooltip removes the tooltip in Swing.
            setToolTipText(text);

        } else if (rotateCwBounds.contains(point) && item.canLoadImage()){
            setToolTipText(ErrorReporter.formatText(getSettings().getRotateCwToolTip(), false));
		} else if (rotateCcwBounds.contains(point) && item.canLoadImage()){
            setToolTipText(ErrorReporter.formatText(getSettings().getRotateCcwToolTip(), false));
		} else if (label.getBounds().contains(point) || imageBounds.contains(point)){
			setToolTipText(item.getDisplayName());
		} else {
			// The option chooses between a null tooltip, which removes it, and an empty string.
			setToolTipText(AppOptions.nullToolTips ? null : "");
		}        

        // Buttons exist only on checked items. States are updated only when their button is shown;
        // otherwise they keep their old values. Any shown button forces a full refresh, else only
        // this cell is repainted.
        boolean showControlButtons = false;

        if (getSettings().isSelectButtonVisible() && item.isCacheable() && item.isChecked()) {
            selectState = 1;
            if (selectBounds.contains(point)) {
                selectState = selectPressed ? 7 : 3;
            }
            showControlButtons = true;
        }

        if (getSettings().isRotateButtonsVisible() && item.canLoadImage() && item.isChecked()) {

            rotateCwState = 1;
            if (rotateCwBounds.contains(point)) {
                rotateCwState = rotateCwPressed ? 7 : 3;
            }

            rotateCcwState = 1;
            if (rotateCcwBounds.contains(point)) {
                rotateCcwState = rotateCcwPressed ? 7 : 3;
            }

            showControlButtons = true;
        }

        if (showControlButtons) {
            cellLayout.refresh();
        } else {
            cellLayout.repaintCells(cellIndex, cellIndex);
        }
	}
	
	/**
	 * Ignored outside the preferred size and on any control area, because handleClick already acts
	 * on those areas.
	 */
	public final void handleDoubleClick (final int index, final Point point){
		if (!isInBounds(point.x, point.y)) {
            return;
        }
        
        if (item.isPreviewable() && toggleBounds.contains(point) ||
                item.isCacheable() && selectBounds.contains(point) ||
                (item.canLoadImage() && (rotateCwBounds.contains(point) ||
                        rotateCcwBounds.contains(point))) ||
                (item.canLoadThumbnail() && editBounds.contains(point))) {
            return;
        }
        
        // Items of file kind 1 are shown inside the application, whether or not
        // open-on-double-click is enabled.
        if (item.getFileKind() == 1) {
            item.showFile();
            return;
        }
        
        if (!getSettings().isOpenOnDoubleClick()) {
            return;
        }
        
        String[] command = null;
        // Hands the absolute path to the system default handler: rundll32's FileProtocolHandler on
        // Windows, open on macOS.
        if (PlatformConstants.isWindows) {
            command = new String[]{"rundll32.exe", "url.dll,FileProtocolHandler", item.getFile().getAbsolutePath()};
        } else if (PlatformConstants.isMac) {
            command = new String[]{"open", item.getFile().getAbsolutePath()};
        }

        // no way to open the file on other platforms
        if (command == null) {
            return;
        }
            
        try {
            // The process is started and not waited for; only a failure to launch it is reported.
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
	}

	/**
	 * Resets the hover state of the cell buttons.
	 */
    public final void resetHoverState() {

        // Unlike updateToolTip, the select reset also needs the select button to be enabled. The
        // rotate reset depends on rotation being enabled for the item type rather than on
        // canLoadImage.
        boolean showControlButtons = false;

        if (item.isChecked()) {
            if (getSettings().isSelectButtonEnabled() && getSettings().isSelectButtonVisible()) {
                selectState = 0;
                showControlButtons = true;
            }
        }

        if (item.isChecked() && getSettings().isRotationEnabledFor(item.getItemType())) {
            if (getSettings().isRotateButtonsVisible()) {
                rotateCwState = 0;
                rotateCcwState = 0;
                showControlButtons = true;
            }
        }

        if (showControlButtons) {
            cellLayout.refresh();
        } else {
            cellLayout.repaintCells(cellIndex, cellIndex);
        }
    }
	
	/**
	 * Both edges are inclusive. With a width of 120, x = 120 is inside and 121 is outside.
	 */
	public boolean isInBounds(int x, int y){
	    Dimension size = getPreferredSize();
		if (x >= 0 && x <= size.width && y >= 0 && y <= size.height){
		    return true;
		}    		
		return false;
	}
	
	/**
	 * Skips painting for an unchecked item in its normal state in mode 4, but only when the whole
	 * settings, context, main panel and upload pane chain exists. Otherwise it fills the whole
	 * clip with bgColor or the cell background. It returns true either way.
	 */
	protected final boolean paintBackground(final Graphics g, final IntRect rect, final Color bgColor) {
	    if (getSettings() != null && getSettings().getContext() != null && getSettings().getContext().mainPanel != null && getSettings().getContext().mainPanel.getUploadPane() != null) {
		    if (
				    displayMode == 4 && 
				    getItem() != null && 
				    !getItem().isChecked() &&
				    getItem().displayMode == UploadState.Normal) {
	    	
		    	// nothing is painted for an unchecked item in its normal state
		    	return true;
            }
	    }
	    
	    Rectangle clip = g.getClipBounds();
	    
	    if (bgColor != null) {
            g.setColor(bgColor);
        } else {
            g.setColor(getSettings().getCellBackground());
        }
	    g.fillRect(clip.x, clip.y, clip.width, clip.height);

        return true;
	}
	
	/**
	 * Works out the fill colour, paints the background and image area, then the icon or small
	 * image, then the text label, and in mode 4 the grid borders. Mode 4 may return early with
	 * only a background.
	 */
	protected boolean paintCell (final Graphics g, final IntRect rect) {

        boolean needsForegroundPaint = true;

	    // Foreground fills are skipped only under the same condition that makes paintBackground
	    // skip painting.
	    if (getSettings() != null && getSettings().getContext() != null && getSettings().getContext().mainPanel != null && getSettings().getContext().mainPanel.getUploadPane() != null) {
		    if (
				    displayMode == 4 &&
				    getItem() != null &&
				    !getItem().isChecked() &&
				    getItem().displayMode == UploadState.Normal) {

                needsForegroundPaint = false;
            } else {
	    		needsForegroundPaint = true;
	    	}
	    } else {
            needsForegroundPaint = true;
        }
    
	    Color  itemBackground = null;
	    
	    // Status colours apply only in mode 4 and only for queued, uploading or failed items.
	    if (getItem() != null && displayMode == 4) {
		    if (getItem().displayMode == UploadState.Queued){
		    	itemBackground = getSettings().getQueuedBackground();	
		    } else if (getItem().displayMode == UploadState.Uploading){
		    	itemBackground = getSettings().getUploadingBackground();
		    } else if (getItem().displayMode == UploadState.Failed){
		    	itemBackground = getSettings().getFailedBackground();
		    } 
	    }
	    
	    
	    // Colour order: selection colour for a checked item in the name column or in mode 4, then
	    // the status colour, then the background for the item type. With no item it keeps the
	    // stored selection background. Flagged items use the focused variant, or textHighlight
	    // when system colours are on.
	    Color s = selectionBackground;
	    if (item != null && item.isChecked() && (columnType == 1 || displayMode == 4)) {
	    	if (AppOptions.classicSelectionColors) {
                if (item.isFlagged()) {
                    if (!settings.useSystemColors()) {
                        s = settings.getSelectedFocusedBackground();
                    } else {
                        s = new Color(SystemColor.textHighlight.getRGB());
                    }
                } else {
                    if (!settings.useSystemColors()) {
                        s = settings.getSelectedBackground();
                    } else {
                        s = new Color(PlatformConstants.borderColor.getRGB());
                    }
                }
            } else {
                if (item.isFlagged()) {
                    s = settings.useSystemColors() ? new Color(SystemColor.textHighlight.getRGB()) : settings.getSelectedFocusedBackground();
                } else {
                    s = settings.useSystemColors() ? new Color(PlatformConstants.borderColor.getRGB()) : settings.getSelectedBackground();
                }
            }
	    	
	    } else if (itemBackground != null){
	    	s = itemBackground;
	    } else if (item != null) {
	    	s = settings.getItemBackground(item.getItemType());
	    }
	    	
	    // In mode 4 a detached item gets only the cell background. An uploading item in upload
	    // mode 1 gets only its colour in columns other than 1 and 2. Both return before any icon
	    // or text is drawn.
	    if (displayMode == 4 && getItem() != null) {
		    if (getItem().isDetached) {
                return paintBackground(g, rect, null);
            } else if (getItem().displayMode == UploadState.Uploading &&
				    getSettings().getUploadMode() == 1 &&
				    columnType != 1 && columnType != 2) {
                return paintBackground(g, rect, s);
            }
	    }
	    
	    try {
		    Rectangle clip = g.getClipBounds();
		    int xShift = 0;
		    
		    // In the name column the mode 4 fills start after the icon. Example: icon size 16
		    // moves the fill 22 px right of clip.x.
		    if (columnType == 1) {
                xShift = getSettings().getIconSize();
                xShift += 6;
            }
		    
		    IntRect i = new IntRect();
	    
		    // The chosen colour stays in the field after painting, where usesDefaultColors reads
		    // it.
		    backgroundColor = s;

            g.setColor(settings.useSystemColors() ? backgroundColor : settings.getAlternateBackground());
		    g.setColor(backgroundColor);
		    
		    if (displayMode == 4) {
                if (needsForegroundPaint) {
                    g.fillRect(clip.x + xShift, clip.y, clip.width, clip.height);
                }
		    } else {
		        g.fillRect(rect.x, rect.y, rect.width, rect.height);
		    }
		    
		    i.copyFrom(imageBounds);
		    
		    g.setColor(s);
		    // The second mode 4 fill is one pixel shorter than the clip.
		    if (displayMode == 4) {
		    	if (needsForegroundPaint) {
                    g.fillRect(clip.x + xShift, clip.y, clip.width, clip.height - 1);
                }
		    } else {
                g.fillRect(i.x, i.y, i.width, i.height);
            }	
		    
		    // Mode 4 name column: the small image is centred in imageBounds and moved up 1 px.
		    // Example: 40x40 bounds and a 32x24 image put it at (4,7). Without an image, the icon
		    // is centred the same way.
		    if (columnType == 1) {
		        if (displayMode == 4) {
			        BufferedImage image = item.getSmallImage();
			        if (image != null) {
			        	imageLoaded = true;
			            Point location = new Point();
			            location.x = (imageBounds.width - image.getWidth()) / 2;
			            location.y = (imageBounds.height - image.getHeight()) / 2 - 1;
				            
				        g.drawImage(image, location.x, location.y, image.getWidth(), image.getHeight(), null);
			        } else {
				        Icon icon = item.getIcon();
					    if (icon != null){
						    Point location = new Point();
						    location.x = (imageBounds.width - icon.getIconWidth()) / 2;
						    location.y = (imageBounds.height - icon.getIconHeight()) / 2 - 1;
						    
						    icon.paintIcon(this, g, location.x, location.y);
					    }
			        }
		        } else {
			        Icon icon = item.getIcon();
				    if (icon != null){
					    Point location = new Point(iconPosition.getLeft(), iconPosition.getTop());
					    icon.paintIcon(this, g, location.x, location.y);
				    }
		        }
		    } else if (columnType == 1 && item.getProperties().getFormat().icon != null) {

			    Icon sideIcon = item.getProperties().getFormat().icon;

			    Point location = new Point(iconPosition.getLeft(), iconPosition.getTop());
			    sideIcon.paintIcon(this, g, location.x, location.y);
			    
		    } else if (displayMode == 4 && needsForegroundPaint) {
		    	g.fillRect(clip.x, clip.y, clip.width, clip.height);
		    }

		    Color foregroundColor;

            // Checked items in the name column or mode 4 use selection text colours; others use
            // the marked or normal text colour.
            if (item.isChecked() && (columnType == 1 || displayMode == 4)) {
                if (item.isFlagged()) {
                    foregroundColor = settings.useSystemColors() ? new Color(SystemColor.textHighlightText.getRGB()) : settings.getSelectedFocusedForeground();
                } else {
                    foregroundColor = settings.useSystemColors() ? new Color(SystemColor.textText.getRGB()) : settings.getSelectedForeground();
                }
            } else {
                if (item.isMarked()) {
                    foregroundColor = settings.useSystemColors() ? new Color(SystemColor.textText.getRGB()) : settings.getMarkedForeground();
                } else {
                    foregroundColor = settings.useSystemColors() ? new Color(SystemColor.textText.getRGB()) : settings.getTextForeground();
                }
            }

		    // Example: a column width of 200 with textBounds.x of 24 gives a 176 px text width.
		    IntRect r = new IntRect(textBounds);
            if (maxTextWidth > 0) {
                r.width = maxTextWidth - textBounds.x;
            }
            
            label.setForeground(foregroundColor);
            label.setFont(getSettings().getItemFont());
            label.setText(item.getInfoByType(columnType));
            
            // In modes 3 and 4 the size column is right-aligned and moved 3 px left.
            if (displayMode == 3 || displayMode == 4) {
                if (columnType == 2) {
                    r.x -= 3;
                    label.setHorizontalAlignment(JLabel.RIGHT);
                } else {
                    label.setHorizontalAlignment(JLabel.LEFT);
                }
            }
		    
            label.setBounds(r);
		        
            // The sub-graphics is translated and clipped to r, so the label paints at its own
            // origin inside that rectangle.
            Graphics t = g.create(r.x, r.y, r.width, r.height);					
		    label.paint(t);
		    t.dispose();
            
            if (displayMode == 4) {
                paintBorders(g);
            }
	    } catch (Exception ex) {
	        ErrorReporter.report(ex);
	    }

        return true;
	}

    /**
     * Draws the bottom and right grid lines. Example: preferred height 60 with a clip height of 40
     * gives endY 59 and a bottom line at y 58; a clip height of 60 gives endY 60 and a line at 59.
     */
    private final void paintBorders(final Graphics g) {
        Rectangle clip = g.getClipBounds();
        int endY = preferredSize.height;
        if (clip.height < endY - 1) {
            endY = endY - 1;
        } else {
            endY = clip.height;
        }
        ErrorReporter.drawLine(g, 0, endY - 1, clip.width, endY - 1, getSettings().getGridColor(), getSettings().getGridShadowColor());
        ErrorReporter.drawLine(g, clip.width - 1, 0, clip.width - 1, endY, getSettings().getGridColor(), getSettings().getGridShadowColor());
    }
	
	/**
	 * Painting is fully custom: the cell body comes first, then the check box is stamped over it.
	 */
	@Override
	public void paint (final Graphics g) {
		IntRect rect = new IntRect(0, 0, preferredSize.width, preferredSize.height);

        paintCell(g, rect);
        paintCheckBox(g);
	}
	
	/**
	 * Multiple selection uses the check box and single selection the radio button. Its ticked
	 * state follows item.isLocked(), and a fully transparent background lets the cell show
	 * through. The option limits it to the name column when set.
	 */
	public final void paintCheckBox(final Graphics g) {
        if (settings != null && item != null && item.isPreviewable() && selectable) {
            if (!AppOptions.checkBoxInNameColumnOnly || columnType == 1) {
                Graphics t = g.create(checkBoxBounds.getLeft(), checkBoxBounds.getTop(),
                        checkBoxBounds.width, checkBoxBounds.height);
                if (settings.isMultipleSelection()) {
                    checkBox.setFocusPainted(true);
                    checkBox.setSelected(item.isLocked());
                    checkBox.setBackground(new Color(0, true));

                    checkBox.paint(t);
                } else {
                    radioButton.setFocusPainted(true);
                    radioButton.setSelected(item.isLocked());
                    radioButton.setBackground(new Color(0, true));

                    radioButton.paint(t);
                }
                t.dispose();
            }
        }
	}
	
	/**
	 * The description runs first, then the check boxes; both read the item and settings bound most
	 * recently.
	 */
	public void refresh () {
		updateDescription();
		updateCheckBoxes();
	}
	
	/**
	 * Creates and adds the description label only once. It is hidden, not removed, while the pane
	 * item is inactive and an image has been drawn. When descriptions do not apply, it is removed
	 * and dropped, so the next call builds a new one.
	 */
	protected final void updateDescription (){
        boolean descriptionState = true;

        if (AppOptions.checkPaneItemState && item != null && item.getPaneItem() != null) {
            if (!item.getPaneItem().isActive()) {
                if (imageLoaded) {
                    descriptionState = false;
                }
            }
        }

		if (this.descriptionEnabled == true && (getSettings().isDescriptionEnabledFor(item.getItemType())) && item.isLocalFile()){
	    	if (descriptionPanel == null){
	    		descriptionPanel = new DescriptionLabel();
	    		descriptionPanel.setHorizontalAlignment(JLabel.CENTER);
	    		add(descriptionPanel);
	        }
            
            descriptionPanel.setVisible(descriptionState);
            descriptionPanel.applyBounds(settings);
		    descriptionPanel.setBounds(descriptionBounds);
            descriptionPanel.setEditorArea(descriptionBounds);
		    validate();
	    } else{
	    	if (descriptionPanel != null){
	    		remove(descriptionPanel);
	    		validate();
	    		descriptionPanel = null;	    		
	    	}
	    }
	}
	
	/**
	 * Here an inactive pane item alone hides the controls, whatever imageLoaded is.
	 */
	protected final void updateCheckBoxes (){
        boolean descriptionState = true;

        if (AppOptions.checkPaneItemState && item != null && item.getPaneItem() != null) {
            if (!item.getPaneItem().isActive()) {
                descriptionState = false;
            }
        }

		if (selectable && descriptionState && item.isPreviewable()){
		    // The parent check adds each control only once. Its ticked state is synced only when
		    // it is added; after that paintCheckBox sets it on each paint.
		    if (checkBox.getParent() == null) {
                checkBox.setEnabled(isEnabled());
				Dimension size = checkBox.getPreferredSize();
				checkBox.setBounds(new Rectangle(0, 0, size.width, size.height));
			    add(checkBox);
			    validate();
		        
				checkBox.setSelected(item.isLocked());
			}
		    
		    if (radioButton.getParent() == null) {
                radioButton.setEnabled(isEnabled());

				Dimension size = radioButton.getPreferredSize();
				radioButton.setBounds(new Rectangle(0, 0, size.width, size.height));
			    add(radioButton);
			    validate();
		        
				radioButton.setSelected(item.isLocked());
			}
		} else {
		    if (checkBox.getParent() != null) {
                checkBox.getParent()
                        .remove(checkBox);
            }
            
		    if (radioButton.getParent() != null) {
                radioButton.getParent()
                        .remove(radioButton);
            }
		}
	}   
	
	/**
	 * The pressed flag is cleared and the cell repainted only after setVisible returns.
	 */
	protected final void openEditWindow(){
		EditDialog window = new EditDialog(settings, item, settings.getContext().getFrame(), true);
	    window.setVisible(true);
	    
	    window.repaint();
	    editPressed = false;
	    
	    repaint();
	}
	
	/**
	 * Sets the item's visibility from whether the select button is visible and the item is
	 * checked, rather than flipping it. Nothing happens to the item when the select button is
	 * disabled.
	 */
	protected final void toggleSelect(){
        if (settings.isSelectButtonEnabled()) {
            item.setVisible(settings.isSelectButtonVisible() && item.isChecked());
        }
		selectPressed = false;
	    repaint();
	}
	
	/**
	 * Flips the item's locked state, which is what the check box shows, unless the pane item is
	 * inactive.
	 */
	protected final void toggleChecked(){
        boolean descriptionState = true;

        if (AppOptions.checkPaneItemState && item != null && item.getPaneItem() != null) {
            if (!item.getPaneItem().isActive()) {
                descriptionState = false;
            }
        }

		if (descriptionState) {
            item.setLocked(!item.isLocked(), true);
		}
	}

    /**
     * Returns the stored field itself, which stays null until a subclass assigns it.
     */
    @Override
    public final Dimension getPreferredSize() {
        return preferredSize;
    }

}
