/*
 * Upload panel that stacks the queue status view, the upload list and, in the one-pane layout, the
 * folder pane in a GridBagLayout, and reacts to uploader events. Upload callbacks may arrive on
 * any thread; each hands its UI work to a Runnable that runs directly on the Swing event thread or
 * is posted there. With folder panes present, isCramped, doLayout, the size methods and
 * toggleDivider work together to collapse the split-pane area down to the queue view and later
 * restore the saved divider position.
 */
package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.common.LayoutMode;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.events.UploadListener;
import com.lannefen.imageuploader.gui.ContextMenuTarget;
import com.lannefen.imageuploader.gui.ListFocusTraversalPolicy;
import com.lannefen.imageuploader.upload.UploadPackage;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public final class UploadPanel extends JPanel implements UploadListener, ContextMenuTarget {
   private static final long serialVersionUID = 1L;
   final UploaderConfig context;
   /**
    * Created in both layouts and registered as a queue listener alongside the upload list.
    */
   final QueueView queueView;
   private final JLabel label;
   final UploadListView uploadList;
   private final MouseListener mouseListener;
   /**
    * Remaining-time estimator, fed by onProgress and reset by reset and onProgressCompleted.
    */
   ProgressEstimator progress;
   private GridBagConstraints layoutConstraints = new GridBagConstraints();
   /**
    * Set through setSplitPane; while it is null, toggleDivider does nothing.
    */
   JSplitPane splitPane;
   /**
    * Divider position to return to when expanding; starts at the preview height.
    */
   int savedDividerLocation;

   public UploadPanel(UploaderConfig context, UploadListView uploadList) {
      this.mouseListener = new PanelMouseListener(this);
      this.context = context;
      this.context.dialogHelper.register(this);
      this.progress = new ProgressEstimator(context);
      this.savedDividerLocation = context.getPreviewHeight();
      this.uploadList = uploadList;
      // 1 is BOTH and 19 is PAGE_START: the list sits in row 1 and takes all spare space in both
      // directions.
      this.layoutConstraints.fill = 1;
      this.layoutConstraints.gridx = 0;
      this.layoutConstraints.gridy = 1;
      this.layoutConstraints.weightx = 1.0D;
      this.layoutConstraints.weighty = 1.0D;
      this.layoutConstraints.anchor = 19;
      // The upload list listens to its own queue, so its refreshDisplay runs after queue changes.
      this.uploadList.getQueue().addListener(this.uploadList);
      this.label = new JLabel();
      this.label.setFont(context.getSecondaryFont());
      this.label.setForeground(context.headerTextColor.getColor());
      this.setLayout(new GridBagLayout());
      // A clone, so the row 0 and row 2 settings leave the list's base constraints untouched.
      GridBagConstraints newGridBagConstraints = (GridBagConstraints)this.layoutConstraints.clone();
      newGridBagConstraints.gridy = 0;
      newGridBagConstraints.weighty = 0.0D;
      newGridBagConstraints.anchor = 19;
      // One-pane: the folder pane goes in row 0 and the queue view, with its toggle button hidden,
      // in row 2 below the list.
      if (context.paneLayout.getValue() == LayoutMode.OnePane) {
         newGridBagConstraints.fill = 1;
         this.add(context.panelHolder.getFolderPane().getComponent(), newGridBagConstraints);
         this.queueView = new QueueView(context);
         this.uploadList.getQueue().addListener(this.queueView);
         this.queueView.getToggleButton().setVisible(false);
         newGridBagConstraints.gridx = 0;
         newGridBagConstraints.gridy = 2;
         newGridBagConstraints.fill = 1;
         this.add(this.queueView, newGridBagConstraints);
         if (!context.enableStatusPane.getValue()) {
            this.queueView.setVisible(false);
         }
      } else {
         // Otherwise the queue view heads the panel in row 0 and stretches only horizontally (2 is
         // HORIZONTAL).
         newGridBagConstraints.fill = 2;
         this.queueView = new QueueView(context);
         this.uploadList.getQueue().addListener(this.queueView);
         // The toggle button collapses or restores the split through toggleDivider.
         this.queueView.getToggleButton().addActionListener(new DividerToggleListener(this));
         if (context.enableUploadPane.getValue()) {
            this.queueView.addMouseListener(this.mouseListener);
         } else {
            this.queueView.getToggleButton().setVisible(false);
         }

         newGridBagConstraints.anchor = 19;
         this.add(this.queueView, newGridBagConstraints);
         if (!context.enableStatusPane.getValue()) {
            this.queueView.setVisible(false);
         }
      }

      // A zero minimum size lets the layout squeeze the list to nothing when the panel is short.
      this.uploadList.setMinimumSize(new Dimension());
      newGridBagConstraints.anchor = 20;
      this.add(this.uploadList, this.layoutConstraints);
      this.setFocusTraversalPolicyProvider(true);
      // PanelComponents chooses the components in the focus cycle from the panel's current state.
      this.setFocusTraversalPolicy(new ListFocusTraversalPolicy(new PanelComponents(this)));
   }

   public final void setSplitPane(JSplitPane newSplitPane) {
      this.splitPane = newSplitPane;
   }

   /**
    * True only with folder panes, when the panel is shorter than the queue view's minimum height;
    * e.g. a height of 27 against a minimum of 28 gives 27 - 28 = -1 < 0.
    */
   final boolean isCramped() {
      boolean ret = false;
      if (this.context.panelHolder.hasFolderPanes()) {
         int fb = this.queueView != null ? this.queueView.getMinimumSize().height : 0;
         int h = this.getHeight();
         ret = h - fb < 0;
      }

      return ret;
   }

   public final void refreshQueueView() {
      if (this.queueView != null) {
         this.queueView.setItemCount(this.uploadList.getQueue().getCount());
      }

   }

   /**
    * Only flag bit 2 matters: it triggers a repaint, and other bits are ignored.
    */
   public final void refreshLabels(int updateFlags) {
      if ((updateFlags & 2) != 0) {
         this.repaint();
      }

   }

   @Override
   public final void doLayout() {
      super.doLayout();
      // List focusability and the toggle button's collapsed look follow the cramped state on every
      // layout pass.
      if (this.context.panelHolder.hasFolderPanes()) {
         if (this.isCramped()) {
            this.uploadList.getViewport().getView().setFocusable(false);
            if (this.queueView != null) {
               this.queueView.getToggleButton().setCollapsed(true);
            }
         } else {
            this.uploadList.getViewport().getView().setFocusable(true);
            if (this.queueView != null) {
               this.queueView.getToggleButton().setCollapsed(false);
            }
         }
      }

   }

   @Override
   public final Dimension getMinimumSize() {
      int minWidth = 0;
      int minHeight = 0;
      // An invisible queue view gives a minimum of zero by zero.
      if (this.queueView.isVisible()) {
         Dimension d = this.queueView.getMinimumSize();
         minWidth = d.width;
         minHeight = d.height;
      }

      // One pixel less than the queue view's minimum, never below zero: e.g. 28 becomes 27, so a
      // panel shrunk to its minimum counts as cramped.
      minHeight = Math.max(minHeight - 1, 0);
      return new Dimension(minWidth, minHeight);
   }

   @Override
   public final Dimension getPreferredSize() {
      Dimension result;
      // One-pane: the panel asks for its parent's full size less its own insets, e.g. an 800x600
      // parent with 5-pixel insets gives 790x590.
      if (this.context.paneLayout.getValue() == LayoutMode.OnePane) {
         Dimension d = this.getParent().getSize();
         d.width -= this.getInsets().left + this.getInsets().right;
         d.height -= this.getInsets().top + this.getInsets().bottom;
         result = d;
      } else {
         int minHeight = this.getMinimumSize().height;
         // A divider location of -1 or a cramped panel keeps the preferred height at the minimum;
         // otherwise the current height wins when it is larger.
         if ((this.splitPane == null || this.splitPane.getDividerLocation() != -1) && !this.isCramped()) {
            minHeight = Math.max(minHeight, this.getHeight());
         }

         result = new Dimension(super.getPreferredSize().width, minHeight);
      }

      return result;
   }

   /**
    * Bounds of the queue view, converted into comp's coordinate space.
    */
   public final Rectangle getQueueBounds(JComponent comp) {
      int h = this.queueView != null ? this.queueView.getHeight() : 0;
      Rectangle bounds = new Rectangle(this.queueView.getX(), this.queueView.getY(), this.queueView.getWidth(), h);
      return SwingUtilities.convertRectangle(this, bounds, comp);
   }

   /**
    * RefreshOnEdtTask runs directly on the event thread and is posted there from any other thread.
    */
   private void refreshOnEdt(boolean reset) {
      Runnable r = new RefreshOnEdtTask(this, reset);
      if (!SwingUtilities.isEventDispatchThread()) {
         SwingUtilities.invokeLater(r);
      } else {
         r.run();
      }

   }

   public final void reset() {
      this.progress.reset();
      this.refreshOnEdt(true);
   }

   public final void onFileError(int state, int successUploaded, String message, String responseXml) {
      this.refreshOnEdt(false);
   }

   public final void onUploadFinished(int level, String message) {
      this.refreshOnEdt(false);
   }

   /**
    * The package's files are copied first; the task then runs on the event thread while this
    * thread waits. An interrupt is re-asserted on this thread, an InvocationTargetException is
    * caught with no further action, and true is returned in every case.
    */
   public final boolean onPackageUploaded(UploadPackage uploadPackage, String path) {
      ArrayList items = new ArrayList(uploadPackage.getFiles());
      Runnable r = new CopyItemsOnEdtTask(this, items);
      if (!SwingUtilities.isEventDispatchThread()) {
         try {
            SwingUtilities.invokeAndWait(r);
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
         } catch (InvocationTargetException e) {
         }
      } else {
         r.run();
      }

      return true;
   }

   public final void onProgress(float progress, int serializationProgress, int uploadProgress, long bytesTotal, long bytesSent) {
      // Progress is ignored unless enableUploadProgress is on; the float percentage is truncated
      // for the estimator, e.g. 42.9 becomes 42.
      if (this.context.enableUploadProgress.getValue()) {
         this.progress.updateProgress((int)progress);
         Runnable r = new ProgressOnEdtTask(this, progress, serializationProgress, uploadProgress, bytesTotal, bytesSent);
         if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(r);
         } else {
            r.run();
         }
      }

   }

   public final void onPackageStarted(UploadPackage uploadPackage) {
   }

   public final void onUploadStarted() {
   }

   public final void onFileUploaded(int statusCode, String message) {
   }

   public final void onPackageCancelled() {
   }

   /**
    * The transfer restarts from zero, so the remaining time is estimated afresh.
    */
   public final void onProgressCompleted() {
      this.progress.reset();
   }

   public final void refreshQueue() {
      Runnable r = new PanelRefresher(this);
      if (!SwingUtilities.isEventDispatchThread()) {
         SwingUtilities.invokeLater(r);
      } else {
         r.run();
      }

   }

   // Collapses the queue area by moving the split pane divider down, or restores the saved position.
   static void toggleDivider(UploadPanel panel) {
      if (panel.splitPane != null) {
         if (panel.isCramped()) {
            // A saved position at or below the panel's current top would leave the panel no
            // taller, so the preview height is used instead.
            if (panel.savedDividerLocation >= panel.getY()) {
               panel.savedDividerLocation = panel.context.getPreviewHeight();
            }

            panel.splitPane.setDividerLocation(panel.savedDividerLocation);
            panel.queueView.getToggleButton().setCollapsed(false);
         } else {
            int queueHeight = panel.queueView != null ? panel.queueView.getHeight() : 0;
            panel.savedDividerLocation = panel.splitPane.getDividerLocation();
            // Leaves the panel one pixel shorter than the queue view: e.g. split height 600,
            // bottom inset 0, divider 5 and queue 28 put the divider at 568, giving 600 - 568 - 5
            // = 27 pixels, which isCramped reads as cramped.
            panel.splitPane.setDividerLocation(panel.splitPane.getHeight() - panel.splitPane.getInsets().bottom - panel.splitPane.getDividerSize() - queueHeight + 1);
            panel.queueView.getToggleButton().setCollapsed(true);
         }

         panel.queueView.refresh();
      }
   }
}
