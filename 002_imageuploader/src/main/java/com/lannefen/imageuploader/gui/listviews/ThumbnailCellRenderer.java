/*
 * Renders one item as a thumbnail cell for a JList: a centered image, an optional file-name
 * caption under it, a check box and info panel at the top left, a button column and a side status
 * strip laid over the image. The constructor builds the components and fixes the cell's preferred
 * size once from the configured thumbnail size. getListCellRendererComponent then repositions the
 * parts for each item painted and passes the list, item, selection and hover state to each
 * overlay. The folderPane flag picks the thumbnail type, which sets the size and the pane image
 * the cell uses.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ThumbnailType;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.util.ExceptionLogger;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public final class ThumbnailCellRenderer
  extends ListCellPanel
{
  /**
   * Compound border: an outer 1px line in a color derived from the background, with an inner 2px
   * line in the background color itself.
   */
  private Border thumbnailBorder;
  private JPanel iconPanel;
  /**
   * The status panel, info panel and side strip, visited in this order for both visibility and
   * hover updates.
   */
  private List overlays;
  private ButtonPanel infoPanel;
  private ButtonPanel statusPanel;
  private StatusStrip sidePanel;
  private boolean folderPane;
  
  @Override
  protected final ThumbnailType getViewType()
  {
    if (this.folderPane) {
      return ThumbnailType.FolderPaneThumbnail;
    }
    return ThumbnailType.UploadPaneThumbnail;
  }
  
  public ThumbnailCellRenderer(UploaderConfig config, boolean folderPane)
  {
    super(config);
    // Must be set before getViewType is first called below.
    this.folderPane = folderPane;
    
    this.thumbnailBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(ExceptionLogger.deriveBorderColor(this.settings.backgroundColor.getValue()), 1), BorderFactory.createLineBorder(this.settings.backgroundColor.getValue(), 2));
    
    this.iconLabel.setBorder(this.thumbnailBorder);
    this.iconLabel.setAlignmentX(0.5F);
    
    // Thumbnail size plus the icon label's left and right insets; with the 1px+2px compound border
    // those are 3 each, so a 120 thumbnail gives 126.
    int preferredSize = this.settings.getThumbnailSize(getViewType()) + this.iconLabel.getInsets().left + this.iconLabel.getInsets().right;
    
    this.iconPanel = new JPanel();
    this.iconPanel.setOpaque(false);
    this.iconPanel.add(this.iconLabel);
    

    RemovalButtonColumn uploadStatus = new RemovalButtonColumn(this.settings);
    DescriptionEditorButtonFilter description = new DescriptionEditorButtonFilter(this.settings);
    RotationButtonColumn rotation = new RotationButtonColumn(this.settings);
    ImageEditorButtonFilter edit = new ImageEditorButtonFilter(this.settings);
    // Each button column is registered in componentsByType under its state key; the same four
    // objects then make up the status panel.
    this.componentsByType.put(uploadStatus.getState(), uploadStatus.getComponent());
    this.componentsByType.put(description.getState(), description.getComponent());
    this.componentsByType.put(rotation.getState(), rotation.getComponent());
    this.componentsByType.put(edit.getState(), edit.getComponent());
    
    this.statusPanel = new ButtonPanel(true);
    this.statusPanel.setItems(Arrays.asList(new ButtonComponent[] { uploadStatus, description, rotation, edit }), true);
    
    this.sidePanel = new StatusStrip(this.settings, true);
    
    this.infoPanel = new ButtonPanel(false);
    this.infoPanel.setItems(Arrays.asList(new ButtonComponent[] { new DescriptionAddedFilter(this.settings), new CroppedImageItemFilter(this.settings) }), true);
    
    this.overlays = Arrays.asList(new ButtonComponent[] { this.statusPanel, this.infoPanel, this.sidePanel });
    
    // Caption band: the text label's preferred height when file names are shown, else 0, plus 8
    // pixels of padding; a 16-pixel label gives 24.
    int captionHeight = (this.settings.showFileNameInThumbnailsView.getValue() ? this.textLabel.getPreferredSize().height : 0) + 8;
    

    // The cell height is the icon size plus the caption band, e.g. 126 + 24 = 150; the width adds
    // an 8-pixel margin to the icon size.
    int height = preferredSize + captionHeight;
    
    // With a null layout, every child is placed with explicit setBounds: the check box and info
    // panel here, the rest on each render.
    this.panel.setLayout(null);
    this.panel.setPreferredSize(new Dimension(preferredSize + 8, height));
    this.panel.add(this.iconPanel);
    // Adding at index 0 puts each later component in front in z-order, so the overlays and the
    // caption paint above the icon panel, which was added first and stays at the back.
    this.panel.add(this.checkBox, 0);
    this.panel.add(this.infoPanel, 0);
    this.panel.add(this.sidePanel, 0);
    this.panel.add(this.statusPanel, 0);
    if (this.settings.showFileNameInThumbnailsView.getValue()) {
      this.panel.add(this.textLabel, 0);
    }
    Dimension localDimension = this.checkBox.getPreferredSize();
    this.checkBox.setBounds(4, 4, localDimension.width, localDimension.height);
    localDimension = this.infoPanel.getPreferredSize();
    // The info panel starts where the check box ends, and both sit 4 pixels from the top.
    int i1 = this.checkBox.getX() + this.checkBox.getWidth();
    this.infoPanel.setBounds(i1, 4, localDimension.width, localDimension.height);
    

    // index holds the cell height plus the vertical gap above and below; a height of 130 with a
    // gap of 2 gives 134.
    this.index = (height + 2 * this.verticalGap);
    
    // Gives the renderer its preferred size and lays it out once, before any cell is rendered.
    localDimension = getPreferredSize();
    setBounds(0, 0, localDimension.width, localDimension.height);
    doLayout();
  }
  
  @Override
  public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    // Runs the shared superclass rendering before the thumbnail-specific layout below.
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    
    ListViewComponent listView = (ListViewComponent)list;
    // The list's isRowDragged result for this row counts as hover; it drives overlay visibility
    // and whether a hover point is passed on.
    boolean hovered = listView.isRowDragged(index);
    // Only one of the two borders is set at a time: with no pane image, the plain lineBorder goes
    // on the surrounding panel; with an image, the thumbnail border wraps the label.
    if (this.currentItem.getPaneImage(getViewType()) == null)
    {
      this.iconPanel.setBorder(this.lineBorder);
      this.iconLabel.setBorder(null);
    }
    else
    {
      this.iconLabel.setBorder(this.thumbnailBorder);
      this.iconPanel.setBorder(null);
    }
    

    Dimension iconSize = this.iconPanel.getPreferredSize();
    Dimension contentSize = this.panel.getSize();
    if (this.settings.showFileNameInThumbnailsView.getValue())
    {
      Dimension captionSize = this.textLabel.getPreferredSize();
      // The caption is capped at the cell width minus 8, centered, and placed 4 pixels above the
      // bottom; a 200-wide label in a 134-wide cell is cut to 126 and starts at x=4.
      captionSize.width = Math.min(captionSize.width, contentSize.width - 8);
      int captionX = (contentSize.width - captionSize.width) / 2;
      int captionY = contentSize.height - captionSize.height - 4;
      this.textLabel.setBounds(captionX, captionY, captionSize.width, captionSize.height);
      
      // Taking the caption height off contentSize centers the icon in the area above the caption
      // rather than in the whole cell.
      contentSize.height -= captionSize.height;
    }
    // The icon is centered in the remaining area; for example, an icon 100 high in a 140-high area
    // starts at y=20.
    int iconX = (contentSize.width - iconSize.width) / 2;
    int iconY = (contentSize.height - iconSize.height) / 2;
    this.iconPanel.setBounds(iconX, iconY, iconSize.width, iconSize.height);
    this.iconPanel.doLayout();
    
    Iterator iterator;
    // Visibility is updated for every overlay before the status and side panels are measured and
    // placed.
    for (iterator = this.overlays.iterator(); iterator.hasNext();) { ButtonComponent overlay = (ButtonComponent)iterator.next();
      overlay.updateVisibility(listView, this.currentItem, isSelected, hovered);
    }
    // Full content size; unlike contentSize, it still includes the caption area.
    int width = this.panel.getWidth();
    int height = this.panel.getHeight();
    Dimension statusSize = this.statusPanel.getPreferredSize();
    int statusX = (width - statusSize.width) / 2;
    // The shift binds more loosely than the minus, so this is two thirds of the free height: a
    // 150-high cell with a 30-high panel puts the panel at y=80.
    int statusY = (height - statusSize.height << 1) / 3;
    this.statusPanel.setBounds(statusX, statusY, statusSize.width, statusSize.height);
    this.statusPanel.doLayout();
    
    Dimension sideSize = this.sidePanel.getPreferredSize();
    // The side strip's height is capped at the cell height minus 8; the strip sits 4 pixels from
    // the right edge, centered vertically.
    sideSize.height = Math.min(sideSize.height, height - 8);
    int sideX = width - sideSize.width - 4;
    int sideY = (height - sideSize.height) / 2;
    this.sidePanel.setBounds(sideX, sideY, sideSize.width, sideSize.height);
    this.sidePanel.doLayout();
    
    // This second pass runs after all overlays are placed, so each converted hover point is
    // relative to that overlay's final bounds.
    for (iterator = this.overlays.iterator(); iterator.hasNext();) { ButtonComponent overlay = (ButtonComponent)iterator.next();
      Point hoverPoint = null;
      // The hover point is taken as panel coordinates and mapped into each overlay's own
      // space; it is null when the cell is not hovered.
      if ((hovered) && (listView.getLastPoint() != null)) {
        hoverPoint = SwingUtilities.convertPoint(this.panel, listView.getLastPoint(), overlay.getComponent());
      }
      overlay.updateHover(listView, this, this.currentItem, isSelected, hovered, hoverPoint);
    }
    return this;
  }
  
  @Override
  protected final void setCheckBoxVisible(boolean visible) {
    this.checkBox.setVisible(visible);
    // A shown check box follows the item's isBusy flag; a hidden one keeps its previous selected
    // state.
    if (visible) this.checkBox.setSelected(this.currentItem.isBusy());
  }
  
  /**
   * Builds a fresh renderer with the same settings and pane flag.
   */
  @Override
  final ListCellPanel createInstance() { return new ThumbnailCellRenderer(this.settings, this.folderPane); }
}
