/*
 * Renders one item as a tile. The constructor swaps the inherited text label in contentPanel for a
 * details panel (file name, status line, bottom-right decoration buttons) and the check box for a
 * vertical box holding the check box and note/info decorations. Each paint sets the border and
 * status text, lets each decoration prepare for the item, lays out the details panel through
 * updateLayout, then gives each decoration the hover point in its own coordinates.
 * TileContainerPanel sends its doLayout back into updateLayout, and getPreferredSize runs a
 * measuring pass first.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ThumbnailKind;
import com.lannefen.imageuploader.common.Closer;
import com.lannefen.imageuploader.settings.UploaderConfig;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class TileCellRenderer
  extends ListIconCellRenderer
{
  private JLabel statusLabel;
  private DecorationPanel tileStatusPanel;
  private DecorationPanel tileNoteInfoPanel;
  /**
   * Both decoration panels, prepared and then updated in this order on every paint.
   */
  private List statusPanels;
  private JPanel detailsPanel;
  private JPanel labelPanel;
  
  @Override
  protected final ThumbnailKind getItemType()
  {
    return ThumbnailKind.TileThumbnail;
  }
  
  public TileCellRenderer(UploaderConfig paramUploaderConfig) {
    super(paramUploaderConfig);
    
    UploadStatusDecoration uploadStatus = new UploadStatusDecoration(this.context);
    DescriptionDecoration description = new DescriptionDecoration(this.context);
    RotationDecoration rotation = new RotationDecoration(this.context);
    EditDecoration edit = new EditDecoration(this.context);
    // Each decoration's component is registered under its key; the same four objects then make up
    // the status panel.
    this.componentsByType.put(uploadStatus.getKey(), uploadStatus.getComponent());
    this.componentsByType.put(description.getKey(), description.getComponent());
    this.componentsByType.put(rotation.getKey(), rotation.getComponent());
    this.componentsByType.put(edit.getKey(), edit.getComponent());
    
    this.tileStatusPanel = new DecorationPanel(true);
    this.tileStatusPanel.setDecorations(Arrays.asList(new CellDecoration[] { uploadStatus, description, rotation, edit }), true);
    
    this.tileNoteInfoPanel = new DecorationPanel(false);
    this.tileNoteInfoPanel.setDecorations(Arrays.asList(new CellDecoration[] { new NoteDecoration(this.context), new InfoDecoration(this.context) }), false);
    
    this.statusPanels = Arrays.asList(new CellDecoration[] { this.tileStatusPanel, this.tileNoteInfoPanel });
    
    this.statusLabel = new JLabel();
    this.statusLabel.setOpaque(false);
    this.statusLabel.setIconTextGap(0);
    this.statusLabel.setMinimumSize(new Dimension(0, 0));
    this.statusLabel.setFont(this.context.getRegularFont());
    this.statusLabel.setForeground(this.context.lineColor.getColor());
    

    // Matches the check box's horizontal alignment so the two line up in the vertical box that
    // stacks them.
    this.tileNoteInfoPanel.setAlignmentX(this.checkBox.getAlignmentX());
    
    // The details panel has no layout manager; its doLayout calls updateLayout(false), which
    // positions the status and label panels.
    this.detailsPanel = new TileContainerPanel(this, null);
    this.detailsPanel.setOpaque(false);
    this.detailsPanel.setPreferredSize(new Dimension(1000, 1000));
    
    // Left edge: a 1px matte line in a color adjusted from the background, then 5 pixels of empty
    // space before the content.
    this.detailsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Closer.adjust(this.context.backgroundColor.getColor())), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
    // The details panel takes the text label's slot in contentPanel, and the label moves into
    // labelPanel below.
    replaceComponent(this.contentPanel, this.textLabel, this.detailsPanel);
    this.detailsPanel.add(this.tileStatusPanel);
    this.labelPanel = new JPanel();
    // BoxLayout axis 1 is Y_AXIS, so the file name sits above the status line.
    this.labelPanel.setLayout(new BoxLayout(this.labelPanel, 1));
    this.labelPanel.setOpaque(false);
    this.labelPanel.add(this.textLabel);
    this.labelPanel.add(this.statusLabel);
    
    this.detailsPanel.add(this.labelPanel);
    
    Box localBox = Box.createVerticalBox();
    // The vertical box takes the check box's slot and becomes container; the trailing glue pushes
    // the check box and note panel to the top.
    replaceComponent(this.contentPanel, this.checkBox, localBox);
    this.container = localBox;
    
    localBox.setAlignmentY(0.5F);
    localBox.add(this.checkBox);
    localBox.add(this.tileNoteInfoPanel);
    localBox.add(Box.createVerticalGlue());
  }
  
  @Override
  public final Component getListCellRendererComponent(JList paramJList, Object paramObject, int paramInt, boolean paramBoolean1, boolean paramBoolean2)
  {
    super.getListCellRendererComponent(paramJList, paramObject, paramInt, paramBoolean1, paramBoolean2);
    
    // The plain border is drawn only when the item has no tile thumbnail.
    this.innerBox.setBorder(this.currentItem.getThumbnail(ThumbnailKind.TileThumbnail) == null ? this.border : null);
    
    this.statusLabel.setText(this.currentItem.getStatusText());
    
    ItemList locall = (ItemList)paramJList;
    
    // The hover state from the list decides visibility in prepare and whether a hover point is
    // passed to update.
    boolean hovered = locall.isHovered(paramInt);
    Iterator localIterator;
    for (localIterator = this.statusPanels.iterator(); localIterator.hasNext();) { CellDecoration localr1 = (CellDecoration)localIterator.next();
      localr1.prepare(locall, this.currentItem, paramBoolean1, hovered);
    }
    
    // false lays out within the current bounds, without the measuring pass that getPreferredSize
    // triggers.
    updateLayout(false);
    

    for (localIterator = this.statusPanels.iterator(); localIterator.hasNext();) { CellDecoration localr2 = (CellDecoration)localIterator.next();
      Point localPoint = null;
      // The hover point is mapped from contentPanel coordinates into the decoration's component;
      // it stays null when the tile is not hovered.
      if ((hovered) && (locall.getHoverPoint() != null)) {
        localPoint = SwingUtilities.convertPoint(this.contentPanel, locall.getHoverPoint(), localr2.getComponent());
      }
      localr2.update(locall, this, this.currentItem, paramBoolean1, hovered, localPoint);
    }
    
    return this;
  }
  
  final void updateLayout(boolean paramBoolean) {
    // localDimension3 is the same object as localDimension1, so the inset widening below also
    // applies to labelPanel's bounds: a 200-wide label with 6 pixels of left inset becomes 206.
    Dimension localDimension1 = this.labelPanel.getPreferredSize();
    Dimension localDimension3 = localDimension1;
    localDimension1.width += this.detailsPanel.getInsets().left + this.detailsPanel.getInsets().right;
    // In this class, true is passed only from getPreferredSize.
    if (paramBoolean) {
      // measure with the label size, then restore the oversized preference
      this.detailsPanel.setPreferredSize(localDimension3);
      this.contentPanel.doLayout();
      this.detailsPanel.setPreferredSize(new Dimension(1000, 1000));
    }
    Rectangle localRectangle = this.detailsPanel.getBounds();
    
    Dimension localDimension2 = this.tileStatusPanel.getPreferredSize();
    // The status panel sits in the bottom-right corner with a 3-pixel margin: in a 300x80 details
    // panel, a 60x20 panel goes at (237, 57).
    this.tileStatusPanel.setBounds(new Rectangle(localRectangle.width - localDimension2.width - 3, localRectangle.height - localDimension2.height - 3, localDimension2.width, localDimension2.height));
    this.tileStatusPanel.doLayout();
    
    // The label panel starts 5 pixels in and is capped by the details panel's size; a widened
    // width of 206 in a 150-wide panel gives width 145.
    this.labelPanel.setBounds(5, 0, Math.min(localDimension3.width, localRectangle.width) - 5, Math.min(localDimension3.height, localRectangle.height));
  }
  
  @Override
  public final Dimension getPreferredSize() {
    // Runs the measuring layout pass before the superclass computes the size.
    updateLayout(true);
    return super.getPreferredSize();
  }
  
  /**
   * Puts the new component at the old one's index so the order of children is kept; does nothing
   * when the old component is not a direct child.
   */
  private static void replaceComponent(Container paramContainer, Component paramComponent1, Component paramComponent2) {
    int i = -1;
    for (int j = 0; j < paramContainer.getComponentCount(); j++) {
      if (paramContainer.getComponent(j) == paramComponent1) {
        i = j;
        break;
      }
    }
    if (i != -1) {
      paramContainer.remove(i);
      paramContainer.add(paramComponent2, i);
      paramContainer.validate();
    }
  }
  
  /**
   * A new tile renderer built from the same context.
   */
  @Override
  final ItemCellRenderer createCopy() { return new TileCellRenderer(this.context); }
}
