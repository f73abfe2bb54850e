package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.gui.FocusOrder;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;

/**
 * Focus order of a FileListScrollPane: its current list view component alone, read on each call
 * since a view mode change replaces the component.
 */
final class FocusTargetProvider implements FocusOrder {
   private FileListScrollPane pane;

   FocusTargetProvider(FileListScrollPane newPane) {
      this.pane = newPane;
   }

   public final List getComponents() {
      return Arrays.asList(new Component[]{this.getCurrent()});
   }

   public final Component getCurrent() {
      return this.pane.getListView().getComponent();
   }
}
