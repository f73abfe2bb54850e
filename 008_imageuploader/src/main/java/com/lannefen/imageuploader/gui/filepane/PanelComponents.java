/*
 * Supplies the upload panel's focus-traversal components, chosen from the panel's current state
 * each time they are asked for.
 */
package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.gui.FocusOrder;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class PanelComponents implements FocusOrder {
   private UploadPanel panel;

   PanelComponents(UploadPanel newPanel) {
      this.panel = newPanel;
   }

   /**
    * A cramped panel never offers the upload list. When not cramped and the queue has entries, the
    * queue view, if any, comes before the upload list; in every other case only the queue view, or
    * nothing, is returned.
    */
   public final List getComponents() {
      if (this.panel.isCramped() && this.panel.queueView == null) {
         return new ArrayList();
      } else if (!this.panel.isCramped() && this.panel.uploadList.getQueue().getCount() != 0) {
         return this.panel.queueView == null ? Arrays.asList(new Component[]{this.panel.uploadList}) : Arrays.asList(new Component[]{this.panel.queueView, this.panel.uploadList});
      } else {
         return (List)(this.panel.queueView == null ? new ArrayList() : Arrays.asList(new Component[]{this.panel.queueView}));
      }
   }

   public final Component getCurrent() {
      return null;
   }
}
