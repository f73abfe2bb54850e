/*
 * Split pane whose minimum size is either the default one or is fitted to the viewport, depending
 * on the layout option.
 */
package com.lannefen.imageuploader;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JSplitPane;

final class ResizableSplitPane extends JSplitPane {
  private com.lannefen.imageuploader.gui.panes.LowerPane lowerPane;
  private UploaderPanel panel;

  ResizableSplitPane(UploaderPanel panel, int orientation, Component upperPane, Component lowerComponent, com.lannefen.imageuploader.gui.panes.LowerPane lowerPane) {
    // Built with the orientation that is passed.
    super(orientation, upperPane, lowerComponent);
    this.panel = panel;
    this.lowerPane = lowerPane;
  }

  @Override
  public final Dimension getMinimumSize() {
    if ((panel.context.layoutOption).isEnabled()) {
      return super.getMinimumSize();
    } else {
      // Example: a viewport 500 high and a lower pane minimum of 120 give width 0 and height 381;
      // a viewport shorter than the lower pane yields a negative height.
      int viewPortHeight = ((panel.context.uiHolder).getViewport()).getHeight();
      return new Dimension(0, viewPortHeight - (lowerPane.getMinimumSize()).height + 1);
    }
  }
}
