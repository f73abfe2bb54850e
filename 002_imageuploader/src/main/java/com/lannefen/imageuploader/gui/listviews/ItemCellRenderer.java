/*
 * Base for list cell renderers that stamp one item as a padded content panel holding an icon
 * label, a text label and a check box. Each call to getListCellRendererComponent reloads the same
 * reused instance from the item. It sets the icon from thumbnail availability and the configured
 * size, the text, a tooltip built from validation and upload state, and the colors and border
 * supplied by the ThumbnailList. Subclasses supply the thumbnail kind, how highlighting is shown
 * and a copy of themselves. All instances share one UploadBatch for tooltip error text, and a
 * grid-colored bar is painted on the row matching the list's marker.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.FileValidationError;
import com.lannefen.imageuploader.FolderItem;
import com.lannefen.imageuploader.ImageItem;
import com.lannefen.imageuploader.ItemState;
import com.lannefen.imageuploader.ThumbnailKind;
import com.lannefen.imageuploader.UploadBatch;
import com.lannefen.imageuploader.common.Closer;
import com.lannefen.imageuploader.common.ResultHolder;
import com.lannefen.imageuploader.gui.ComponentType;
import com.lannefen.imageuploader.settings.UploaderConfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.EnumMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

public abstract class ItemCellRenderer extends JPanel implements ListCellRenderer {
  /**
   * Fully transparent white, used as the check box background so the content panel color shows
   * behind it.
   */
  private static Color transparent = new Color(255, 255, 255, 0);
  /**
   * Created once, by the first renderer constructed, with a null first argument and that
   * renderer's config; later renderers reuse it even when their config differs. It only builds
   * tooltip text for items that fail validation.
   */
  private static UploadBatch sharedHelper;
  protected Border border;
  protected int selectedIndex = -1;
  private int horizontalPadding = 3;
  protected int verticalPadding = 3;
  protected UploaderConfig context;
  protected ImageItem currentItem = null;
  /**
   * Maps a ComponentType to the child returned by getComponent; the constructor registers only the
   * check box, so any other type yields null unless a subclass adds it.
   */
  protected EnumMap componentsByType = new EnumMap(ComponentType.class);
  protected JPanel contentPanel;
  protected JLabel iconLabel = new JLabel();
  protected JLabel textLabel = new JLabel();
  protected JCheckBox checkBox = new JCheckBox();
  /**
   * Set for each rendered row in getListCellRendererComponent; when it is not null, paint draws a
   * vertical bar on this cell.
   */
  private HttpEntityBuffer dropMarker;

  protected ItemCellRenderer(UploaderConfig context) {
    if(sharedHelper == null) {
      sharedHelper = new UploadBatch(null, context);
    }

    this.context = context;
    this.contentPanel = new JPanel();
    this.contentPanel.setOpaque(true);
    this.checkBox.setBackground(transparent);
    this.textLabel.setText("yQgf");
    this.textLabel.setOpaque(false);
    this.textLabel.setMinimumSize(new Dimension(0, 0));
    this.iconLabel.setBackground(null);
    this.iconLabel.setHorizontalAlignment(0);
    this.iconLabel.setVerticalAlignment(0);
    // The border color is read from the background color setting once, at construction, so this
    // instance does not follow later changes to that setting.
    this.border = BorderFactory.createLineBorder(Closer.toColor(this.context.backgroundColor.getValue()));
    this.componentsByType.put(ComponentType.Checkbox, this.checkBox);
    this.setOpaque(true);
    this.setBackground(null);
    this.setLayout(new GridBagLayout());
    GridBagConstraints constraints;
    (constraints = new GridBagConstraints()).gridx = 0;
    constraints.gridy = 0;
    constraints.fill = 1;
    constraints.weightx = 1.0D;
    constraints.weighty = 1.0D;
    constraints.insets.set(this.verticalPadding, this.horizontalPadding, this.verticalPadding, this.horizontalPadding);
    this.add(this.contentPanel, constraints);
  }

  /**
   * Chooses which thumbnail the item supplies and which configured thumbnail size is consulted
   * when no thumbnail exists.
   */
  protected abstract ThumbnailKind getItemType();

  /**
   * After normal painting, draws a 2 px wide bar in the grid color, from 3 px below the top to 3
   * px above the bottom. The bar sits at x=1 unless the marker's flag is set, in which case it
   * sits at width-4; a 100 px wide cell puts it at x=96, covering columns 96 and 97.
   */
  public void paint(Graphics graphics) {
    super.paint(graphics);
    if(this.dropMarker != null) {
      int x = 1;
      if(this.dropMarker.flag) {
        x = (this.getWidth() - 2) - 2;
      }

      graphics.setColor(Closer.toColor(this.context.gridColor.getValue()));
      graphics.fillRect(x, 3, 2, this.getHeight() - 6);
    }
  }

  /**
   * Precondition: list must be a ThumbnailList and value an ImageItem, or a ClassCastException is
   * thrown. The same instance is returned for every row, so every property that varies by row has
   * to be set again on each call.
   */
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    ImageItem item = (ImageItem)value;
    ThumbnailList thumbnailList;
    boolean rowSelectable = (thumbnailList = (ThumbnailList)list).isRowSelectable(index);
    this.currentItem = item;
    BufferedImage thumbnail;
    // The item's thumbnail for this renderer's kind wins when present. Otherwise the large icon is
    // used only if the configured thumbnail size is at least 32 and the item has one, else the
    // small icon; with a size of 24, the small icon is shown even when a large icon exists.
    if((thumbnail = item.getThumbnail(this.getItemType())) != null) {
      this.iconLabel.setIcon(new ImageIcon(thumbnail));
    } else {
      int thumbnailSize;
      if((thumbnailSize = this.context.getThumbnailSize(this.getItemType())) >= 32 && item.getLargeIcon() != null) {
        this.iconLabel.setIcon(item.getLargeIcon());
      } else {
        this.iconLabel.setIcon(item.getSmallIcon());
      }
    }

    this.textLabel.setText(item.getDisplayName());
    this.textLabel.setFont(list.getFont());
    ImageItem tooltipItem = item;
    ItemCellRenderer renderer = this;
    String tooltip;
    // The tooltip starts as the display name when the sidebar setting is on, otherwise empty.
    // Suffixes therefore read as a parenthetical after the name, or as a standalone sentence; with
    // the sidebar on, an uploaded "a.jpg" gives "a.jpg (item already was uploaded)".
    tooltip = this.context.showSidebar.isEnabled()?tooltipItem.getDisplayName():"";
    if(tooltipItem instanceof FolderItem) {
      if(!tooltipItem.isAllowed()) {
        tooltip = tooltip + (renderer.context.showSidebar.isEnabled()?" (no allowed items inside)":"No allowed items inside");
      }
    } else if(tooltipItem.getFile() != null) {
      ResultHolder result = new ResultHolder();
      if(!tooltipItem.validate(result)) {
        // A failed validation replaces the whole tooltip, name included, with the shared helper's
        // message for the error left in the result holder.
        tooltip = sharedHelper.getErrorMessage((FileValidationError)result.value, tooltipItem.getFile());
      } else if(tooltipItem.isUploaded()) {
        tooltip = tooltip + (renderer.context.showSidebar.isEnabled()?" (item already was uploaded)":"Item already was uploaded");
      }
    }

    // An empty tooltip is passed as null, so no tooltip is shown for this cell instead of an empty
    // one.
    this.setToolTipText(tooltip.length() > 0?tooltip:null);
    // Highlighting requires that the UI is active and the item is allowed, plus at least one of:
    // queued, uploading, selected, or selectable in the list.
    this.setHighlighted(this.context.uiHolder.isActive() && item.isAllowed() && (item.getState() == ItemState.Queued || item.getState() == ItemState.Uploading || isSelected || rowSelectable));
    this.contentPanel.setBorder(thumbnailList.getCellBorder(isSelected, cellHasFocus, rowSelectable));
    this.contentPanel.setBackground(thumbnailList.getBackgroundColor(isSelected, cellHasFocus, rowSelectable, item.isChecked(), item.getFile() != null && !item.isAllowed()));
    this.textLabel.setForeground(thumbnailList.getForegroundColor(isSelected, cellHasFocus, rowSelectable));
    HttpEntityBuffer marker = thumbnailList.getRowStyle();
    // The marker applies only to the row whose index equals its size field. Every other row resets
    // the field to null, so a bar drawn for one row is not carried onto later rows stamped by this
    // reused instance.
    this.dropMarker = marker.size == index?marker:null;
    this.contentPanel.setEnabled(list.isEnabled());
    this.contentPanel.setFont(list.getFont());
    return this;
  }

  /**
   * Receives the highlight decision computed for each row in getListCellRendererComponent.
   */
  protected abstract void setHighlighted(boolean highlighted);

  public final JComponent getComponent(ComponentType type) {
    // A null type returns null without querying the map.
    return type == null?null:(JComponent)this.componentsByType.get(type);
  }

  public final int getSelectedIndex() {
    return this.selectedIndex;
  }

  public final int getHorizontalPadding() {
    return this.horizontalPadding;
  }

  public final int getInsetPadding() {
    return this.horizontalPadding;
  }

  public final int getVerticalPadding() {
    return this.verticalPadding;
  }

  abstract ItemCellRenderer createCopy();

  // Used only as a rendering stamp: repaints, revalidation and property change events are suppressed.
  public boolean isVisible() {
    return false;
  }

  public void repaint(long tm, int x, int y, int width, int height) {
  }

  public void repaint(Rectangle r) {
  }

  public void repaint() {
  }

  public void repaint(int x, int y, int width, int height) {
  }

  public void repaint(long tm) {
  }

  public void revalidate() {
  }

  public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {
  }

  public void firePropertyChange(String propertyName, double oldValue, double newValue) {
  }

  public void firePropertyChange(String propertyName, float oldValue, float newValue) {
  }

  public void firePropertyChange(String propertyName, long oldValue, long newValue) {
  }

  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
  }

  public void firePropertyChange(String propertyName, short oldValue, short newValue) {
  }

  public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
  }

  public void firePropertyChange(String propertyName, char oldValue, char newValue) {
  }

  public void firePropertyChange(String propertyName, int oldValue, int newValue) {
  }
}
