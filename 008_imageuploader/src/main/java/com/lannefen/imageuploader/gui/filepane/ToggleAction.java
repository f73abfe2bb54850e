/*
 * Flips showAllowedItemsOnly and then re-runs the owner's search action with the same event, so
 * the filter is rebuilt from the new setting; updateToggleState comes last.
 */
package com.lannefen.imageuploader.gui.filepane;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleAction extends AbstractAction {
   private static final long serialVersionUID = 1L;
   private SearchToolbar owner;

   ToggleAction(SearchToolbar newOwner) {
      this.owner = newOwner;
   }

   public final void actionPerformed(ActionEvent ev) {
      this.owner.context.showAllowedItemsOnly.setValue(!this.owner.context.showAllowedItemsOnly.getValue());
      this.owner.searchAction.actionPerformed(ev);
      this.owner.updateToggleState();
   }
}
