/*
 * Gives the uploader's dialogs and UI components one place to be reached through its owning
 * UploaderConfig. The three dialogs are built on first request and then reused, and each receives
 * the owner config. The enclosing Frame is found by walking up from the root component and is
 * cached once found. The layout checks read the owner's layout option, so the owner must be fully
 * built before they are called.
 */
package com.lannefen.imageuploader.settings;

import com.lannefen.imageuploader.ImageUploader;
import com.lannefen.imageuploader.UploaderPanel;
import com.lannefen.imageuploader.common.PaneLayout;
import com.lannefen.imageuploader.gui.panel.PanelDialog;
import com.lannefen.imageuploader.gui.helper.HelperDialog;
import com.lannefen.imageuploader.gui.definition.DefinitionDialog;

import java.awt.Container;
import java.awt.Frame;

public final class ComponentHolder {
   private UploaderPanel rootComponent;
   /**
    * Package-private, so UploaderConfig.getPreviewHalfHeight reads it directly; it must be set
    * through setUploader before that call.
    */
   ImageUploader uploader;
   private Frame frame;
   private PanelDialog panelDialog;
   private HelperDialog helperDialog;
   private DefinitionDialog definitionDialog;
   private UploaderConfig owner;

   public ComponentHolder(UploaderConfig owner) {
      this.owner = owner;
      this.panelDialog = null;
      this.helperDialog = null;
      this.definitionDialog = null;
   }

   /**
    * The result is cached only once a Frame is found. If the root component is unset or not yet
    * inside a Frame, this returns null and the search is retried on the next call.
    */
   public final Frame getFrame() {
      if (this.frame == null && this.rootComponent != null) {
         Container p = this.rootComponent.getParent();
         Container p2;

         // walk up the parents until the enclosing frame is found
         for(p2 = p; p2 != null && !(p2 instanceof Frame); p2 = p2.getParent()) {
         }

         this.frame = (Frame)p2;
      }

      return this.frame;
   }

   public final void setRootComponent(UploaderPanel value) {
      this.rootComponent = value;
   }

   public final UploaderPanel getRootComponent() {
      return this.rootComponent;
   }

   public final void setUploader(ImageUploader value) {
      this.uploader = value;
   }

   public final ImageUploader getUploader() {
      return this.uploader;
   }

   /**
    * Built on first call with the owner config and returned again on each later call. The other
    * two dialog getters work the same way.
    */
   public final PanelDialog getPanelDialog() {
      if (this.panelDialog == null) {
         this.panelDialog = new PanelDialog(this.owner);
      }

      return this.panelDialog;
   }

   public final HelperDialog getHelperDialog() {
      if (this.helperDialog == null) {
         this.helperDialog = new HelperDialog(this.owner);
      }

      return this.helperDialog;
   }

   public final DefinitionDialog getDefinitionDialog() {
      if (this.definitionDialog == null) {
         this.definitionDialog = new DefinitionDialog(this.owner);
      }

      return this.definitionDialog;
   }

   public final boolean isGlassPaneVisible() {
      // Reports false when no uploader has been set yet, instead of reading a glass pane.
      return this.uploader == null ? false : this.uploader.getGlassPane().isVisible();
   }

   public final boolean isThreePanes() {
      // Compares with == against the enum constant, so any layout other than the named one,
      // including OnePane here, counts as false.
      return this.owner.layout.getValue() == PaneLayout.ThreePanes;
   }

   public final boolean isOnePane() {
      return this.owner.layout.getValue() == PaneLayout.OnePane;
   }
}
