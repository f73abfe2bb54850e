/*
 * Details container for TileCellRenderer: it is created with a null layout, and each layout
 * request on it runs that renderer's updateLayout(false), which sets the bounds of its status and
 * label panels.
 */
package com.lannefen.imageuploader.gui.listviews;

import java.awt.LayoutManager;

import javax.swing.JPanel;

final class TileContainerPanel
  extends JPanel
{
  private TileCellRenderer renderer;
  
  TileContainerPanel(TileCellRenderer paramTileCellRenderer, LayoutManager paramLayoutManager)
  {
    super(null);
    this.renderer = paramTileCellRenderer;
  }
  
  @Override
  public final void doLayout()
  {
    // children are positioned by the owning renderer
    this.renderer.updateLayout(false);
  }
}
