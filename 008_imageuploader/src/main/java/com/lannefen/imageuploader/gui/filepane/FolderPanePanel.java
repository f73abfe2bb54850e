package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.events.QueueListener;
import com.lannefen.imageuploader.gui.FocusOrderList;
import com.lannefen.imageuploader.gui.GradientPanel;
import com.lannefen.imageuploader.gui.ListFocusTraversalPolicy;
import com.lannefen.imageuploader.gui.foldertree.FolderTreePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Frame of the folder pane: a header with the name of the shown folder and the search toolbar,
 * above the folder list. The folder list must be a direct child, since FileListPane.getParent
 * casts its parent to this class.
 */
public final class FolderPanePanel extends JPanel implements QueueListener {
   private static final long serialVersionUID = 1L;
   private final FileListPane folderPane;
   private final JLabel titleLabel;
   private final SearchToolbar toolbar;

   public FolderPanePanel(UploaderConfig context, FileListPane folderPane, FolderTreePanel treePanel) {
      super(new BorderLayout());
      this.folderPane = folderPane;
      GradientPanel header = new GradientPanel(context.headerColor.getColor(0), context.headerColor.getColor(1), context.panelBorderColor.getValue());
      header.setLayout(new BorderLayout());
      this.titleLabel = new JLabel(" ");
      this.titleLabel.setFont(context.getSecondaryFont());
      this.titleLabel.setForeground(context.headerTextColor.getValue());
      this.titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
      header.add(this.titleLabel, BorderLayout.NORTH);
      this.toolbar = new SearchToolbar(context, folderPane);
      header.add(this.toolbar, BorderLayout.SOUTH);
      this.add(header, BorderLayout.NORTH);
      this.add(folderPane, BorderLayout.CENTER);
      // The tree pane beside this one shows in the three-pane layout only.
      treePanel.setVisible(context.panelHolder.isThreePanesLayout());
      // Tab goes from the filter box to the folder list.
      this.setFocusTraversalPolicyProvider(true);
      this.setFocusTraversalPolicy(new ListFocusTraversalPolicy(new FocusOrderList(Arrays.asList(new Component[]{this.toolbar.searchField, folderPane}))));
   }

   public final void setTitle(String title) {
      this.titleLabel.setText(title);
   }

   /**
    * The filter box is disabled while the folder loads.
    */
   public final void onLoadingStarted() {
      this.toolbar.searchField.setEnabled(false);
   }

   public final void onLoadingFinished() {
      this.toolbar.searchField.setEnabled(true);
      this.toolbar.updateToggleState();
   }

   /**
    * Switches ShowAllowedItemsOnly and filters the folder list again.
    */
   public final void toggleAllowedItemsOnly() {
      this.toolbar.toggleAction.actionPerformed(null);
   }

   /**
    * The upload queue changed, so the check marks of the folder items are repainted.
    */
   public final void refreshDisplay(int count) {
      this.folderPane.repaint();
   }
}
