/*
 * Horizontal split pane whose minimum size depends on whether the upload pane is enabled in the
 * owner's app context.
 */
package com.lannefen.imageuploader;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JSplitPane;

import com.lannefen.imageuploader.gui.filepane.UploadPanel;

final class ResizableSplitPane extends JSplitPane {

  private UploaderCore owner;

  private UploadPanel header;

  ResizableSplitPane(UploaderCore owner, int type, Component c1, Component c2, UploadPanel header) {
    super(JSplitPane.HORIZONTAL_SPLIT, c1, c2);

    this.owner = owner;
    this.header = header;
  }

  public final Dimension getMinimumSize() {

    if (owner.appContext.enableUploadPane.getValue())
      return super.getMinimumSize();
    else {

      // With the upload pane disabled, the width is 0 and the height is the host height minus the
      // header's minimum height, plus one; for example, a host of 400 and a header of 30 give 0 by
      // 371.
      int h = owner.appContext.panelHolder.getHostComponent().getHeight();
      return new Dimension(0, h - header.getMinimumSize().height + 1);
    }
  }

}
