/*
 * Renders one tile of the thumbnail list, sized from the folder-pane or upload-pane settings. The
 * tile has a thumbnail area on the left and a text pane on the right, with overlay button panels
 * and a status strip placed by absolute bounds. The constructor fixes most of the layout once;
 * each render call fills the tile for one item, frames the icon, picks the text, and then updates
 * each overlay's visibility and hover state.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ThumbnailType;
import com.lannefen.imageuploader.config.UploaderConfig;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class TileThumbnailRenderer extends ListCellPanel {
   private JPanel contentPanel = new JPanel(new GridBagLayout());
   private TileTextPane nameLabel;
   private ButtonPanel uploadActions;
   private ButtonPanel folderActions;
   private StatusStrip checkBox2;
   /**
    * The overlays that get per-cell visibility and hover updates: folderActions, uploadActions and
    * checkBox2.
    */
   private List renderers;
   private final boolean folderMode;
   private final Dimension cellSize;

   public TileThumbnailRenderer(UploaderConfig config, boolean folderMode) {
      super(config);
      this.folderMode = folderMode;
      if(this.folderMode) {
         this.cellSize = new Dimension(config.folderPaneTileWidth.getValue(), config.folderPaneTileHeight.getValue());
      } else {
         this.cellSize = new Dimension(config.uploadPaneTileWidth.getValue(), config.uploadPaneTileHeight.getValue());
      }

      this.panel.setPreferredSize(this.cellSize);
      // index is reused to hold the full row height, the tile height plus the vertical gap on both
      // sides; e.g. a 100 tall tile with gap 5 gives 110.
      this.index = this.cellSize.height + (this.verticalGap << 1);
      super.setPreferredSize(new Dimension(this.cellSize.width + (this.horizontalGap << 1), this.index));
      ButtonComponent primaryAction = new RotationButtonColumn(this.settings);
      ButtonComponent secondaryAction = new ImageEditorButtonFilter(this.settings);
      ButtonComponent tertiaryAction = new RemovalButtonColumn(this.settings);
      ButtonComponent quaternaryAction = new DescriptionEditorButtonFilter(this.settings);
      this.componentsByType.put(primaryAction.getState(), primaryAction.getComponent());
      this.componentsByType.put(secondaryAction.getState(), secondaryAction.getComponent());
      this.componentsByType.put(tertiaryAction.getState(), tertiaryAction.getComponent());
      this.componentsByType.put(quaternaryAction.getState(), quaternaryAction.getComponent());
      this.folderActions = new ButtonPanel(true);
      this.folderActions.setItems(Arrays.asList(new ButtonComponent[]{primaryAction, secondaryAction, tertiaryAction, quaternaryAction}), true);
      this.uploadActions = new ButtonPanel(false);
      this.uploadActions.setItems(Arrays.asList(new ButtonComponent[]{new CroppedImageItemFilter(this.settings), new DescriptionAddedFilter(this.settings)}), true);
      this.checkBox2 = new StatusStrip(this.settings, false);
      this.renderers = Arrays.asList(new ButtonComponent[]{this.folderActions, this.uploadActions, this.checkBox2});
      // The thumbnail area is 4 wider than the thumbnail size and 8 plus the top and bottom insets
      // shorter than the tile; e.g. size 96, tile height 100 and insets 2 give 100 by 88.
      Dimension contentSize = new Dimension(this.settings.getThumbnailSize(this.getViewType()) + 4, this.cellSize.height - 8 - this.panel.getInsets().top - this.panel.getInsets().bottom);
      this.contentPanel.setOpaque(false);
      this.contentPanel.add(this.iconLabel);
      this.contentPanel.setMaximumSize(contentSize);
      this.contentPanel.setPreferredSize(contentSize);
      this.contentPanel.setBounds(4 + this.panel.getInsets().left, 4 + this.panel.getInsets().top, contentSize.width, contentSize.height);
      // The text width is what remains after the thumbnail area, 5 pixels, and twice the left and
      // right insets plus 4; e.g. tile 300, area 100 and insets 2 give 300-100-5-16 = 179.
      int textWidth = this.cellSize.width - contentSize.width - 5 - 2 * (this.panel.getInsets().left + this.panel.getInsets().right + 4);
      // The text height subtracts twice the top and bottom insets: tile 100 and insets 2 give 92.
      int textHeight = this.cellSize.height - 2 * (this.panel.getInsets().top + this.panel.getInsets().bottom);
      this.nameLabel = new TileTextPane(config, textWidth, textHeight);
      // With a null layout each child keeps the bounds set here or in each render call.
      this.panel.setLayout(null);
      this.panel.add(this.contentPanel);
      // Adding at index 0 puts each later child in front, so folderActions ends up on top and
      // contentPanel at the back.
      this.panel.add(this.checkBox, 0);
      this.panel.add(this.uploadActions, 0);
      this.panel.add(this.nameLabel, 0);
      this.panel.add(this.checkBox2, 0);
      this.panel.add(this.folderActions, 0);
      this.checkBox.setBounds(0, 0, this.checkBox.getPreferredSize().width, this.checkBox.getPreferredSize().height);
      // uploadActions is centered under the thumbnail area, 2 pixels above the bottom inset.
      this.uploadActions.setBounds(this.panel.getInsets().left + 4 + (contentSize.width - this.uploadActions.getPreferredSize().width) / 2, this.cellSize.height - this.panel.getInsets().bottom - 2 - this.uploadActions.getPreferredSize().height, this.uploadActions.getPreferredSize().width, this.uploadActions.getPreferredSize().height);
      this.nameLabel.setBounds(13 + contentSize.width + this.panel.getInsets().left, this.panel.getInsets().top, textWidth, textHeight);
   }

   @Override
   protected final ThumbnailType getViewType() {
      return this.folderMode?ThumbnailType.FolderPaneTileThumbnail:ThumbnailType.UploadPaneTileThumbnail;
   }

   @Override
   final ListCellPanel createInstance() {
      return new TileThumbnailRenderer(this.settings, this.folderMode);
   }

   @Override
   public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      // With no pane image, the empty border centers the icon in a square of the thumbnail size
      // plus 2 inside lineBorder; e.g. size 96 and a 64 wide icon give (98-64)/2 = 17 on each
      // side. With a pane image, compoundBorder is used.
      if(this.currentItem.getPaneImage(this.getViewType()) == null) {
         this.contentPanel.setBorder(null);
         if(this.iconLabel.getIcon() != null) {
            int horizontalInset = (this.settings.getThumbnailSize(this.getViewType()) + 1 + 1 - this.iconLabel.getIcon().getIconWidth()) / 2;
            int verticalInset = (this.settings.getThumbnailSize(this.getViewType()) + 1 + 1 - this.iconLabel.getIcon().getIconHeight()) / 2;
            this.iconLabel.setBorder(BorderFactory.createCompoundBorder(this.lineBorder, BorderFactory.createEmptyBorder(verticalInset, horizontalInset, verticalInset, horizontalInset)));
         }
      } else {
         this.iconLabel.setBorder(this.compoundBorder);
         this.contentPanel.setBorder(null);
      }

      TileTextPane label;
      String text;
      if(this.folderMode) {
         label = this.nameLabel;
         text = this.settings.folderPaneTileTemplate.getValue();
      } else {
         label = this.nameLabel;
         // In upload mode the item's tooltip, when set, replaces the template.
         text = this.currentItem.getTooltip() == null?this.settings.uploadPaneTileTemplate.getValue():this.currentItem.getTooltip();
      }

      // The foreground and background are read after the superclass call has set them for this
      // cell.
      label.showText(text, this.currentItem, this.textLabel.getForeground(), this.panel.getBackground());
      // The list must be a ListViewComponent, or this cast throws.
      ListViewComponent thumbnailList = (ListViewComponent)list;
      boolean dragged = thumbnailList.isRowDragged(index);
      Iterator overlays = this.renderers.iterator();

      while(overlays.hasNext()) {
         ButtonComponent overlay;
         (overlay = (ButtonComponent)overlays.next()).updateVisibility(thumbnailList, this.currentItem, isSelected, dragged);
      }

      // folderActions is placed after the visibility pass, using its preferred size at that point,
      // at the bottom right, 4 from the right inset and 2 above the bottom inset.
      this.folderActions.setBounds(this.cellSize.width - this.panel.getInsets().right - 4 - this.folderActions.getPreferredSize().width, this.cellSize.height - this.panel.getInsets().bottom - 2 - this.folderActions.getPreferredSize().height, this.folderActions.getPreferredSize().width, this.folderActions.getPreferredSize().height);
      Dimension indicatorSize;
      (indicatorSize = this.checkBox2.getPreferredSize()).height = Math.min(indicatorSize.height, this.cellSize.height - 8);
      // checkBox2's height is capped at the tile height minus 8; it is centered vertically and
      // placed 4 pixels left of the text pane, e.g. height 40 in a 100 tall tile gives y 30.
      this.checkBox2.setBounds(this.nameLabel.getX() - indicatorSize.width - 4, (this.cellSize.height - indicatorSize.height) / 2, indicatorSize.width, indicatorSize.height);
      Iterator overlayIterator = this.renderers.iterator();

      while(overlayIterator.hasNext()) {
         Point converted;
         ButtonComponent overlay = (ButtonComponent)overlayIterator.next();
         // The pointer is passed only while this row is dragged and the list has a last point,
         // converted from panel to overlay coordinates; otherwise null is passed.
         if(dragged && thumbnailList.getLastPoint() != null) {
            converted = SwingUtilities.convertPoint(this.panel, thumbnailList.getLastPoint(), overlay.getComponent());
         } else {
            converted = null;
         }

         Point point = converted;
         overlay.updateHover(thumbnailList, this, this.currentItem, isSelected, dragged, point);
      }

      return this;
   }

   @Override
   protected final void setCheckBoxVisible(boolean visible) {
      this.checkBox.setVisible(visible);
      if(visible) {
         // When shown, the check box mirrors the item's isBusy state; when hidden, its selected
         // state is left unchanged.
         this.checkBox.setSelected(this.currentItem.isBusy());
      }

   }
}
