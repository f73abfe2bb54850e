package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ContextMenuTarget;
import com.lannefen.imageuploader.gui.PlaceholderTextField;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Toolbar of the folder pane: the file count summary, whose links switch between all items and
 * allowed items only, and the filter box. Pressing Enter in the box filters the folder list.
 */
public final class SearchToolbar extends JPanel implements ContextMenuTarget {
   private static final long serialVersionUID = 1L;
   final UploaderConfig context;
   final FileListPane fileView;
   final PlaceholderTextField searchField;
   final Action searchAction;
   final Action toggleAction;
   private final JButton summaryLink;

   SearchToolbar(UploaderConfig context, FileListPane fileView) {
      super(new BorderLayout(4, 0));
      this.context = context;
      this.fileView = fileView;
      this.searchAction = new InsertTextAction(this);
      this.toggleAction = new ToggleAction(this);
      this.searchField = new PlaceholderTextField(context, 15);
      this.searchField.addActionListener(this.searchAction);
      // The summary is a flat button, so a click on either link runs the toggle.
      this.summaryLink = new JButton(this.toggleAction);
      this.summaryLink.setBorder(BorderFactory.createEmptyBorder());
      this.summaryLink.setContentAreaFilled(false);
      this.summaryLink.setFocusable(false);
      this.summaryLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      this.summaryLink.setFont(context.getPrimaryFont());
      this.summaryLink.setForeground(context.textColor.getValue());
      this.setOpaque(false);
      this.setBorder(BorderFactory.createEmptyBorder(0, 4, 3, 4));
      this.add(this.summaryLink, BorderLayout.CENTER);
      this.add(this.searchField, BorderLayout.EAST);
      context.dialogHelper.register(this);
      this.refreshLabels(1);
      // The filter follows ShowAllowedItemsOnly from the start.
      this.searchAction.actionPerformed(null);
   }

   /**
    * Writes the counts of the folder into the summary. The link of the mode not shown is drawn
    * as a hyperlink, the other as plain text.
    */
   final void updateToggleState() {
      FileLoadingModel model = this.fileView.getLoadingModel();
      boolean allowedOnly = this.context.showAllowedItemsOnly.getValue();
      String text = this.context.folderPaneHeaderText.getValue();
      text = text.replace("[totalCount]", String.valueOf(model.countItems()));
      text = text.replace("[allowedCount]", String.valueOf(model.countVisible()));
      text = this.markLink(text, "totalLink", allowedOnly);
      text = this.markLink(text, "allowedLink", !allowedOnly);
      this.summaryLink.setText("<html>" + text + "</html>");
   }

   private String markLink(String text, String tag, boolean isLink) {
      String start = isLink ? String.format("<u><font color=\"#%06x\">", this.context.hyperlinkColor.getValue().getRGB() & 0xffffff) : "";
      return text.replace("<" + tag + ">", start).replace("</" + tag + ">", isLink ? "</font></u>" : "");
   }

   /**
    * Bit 1: texts changed, so the hint and the summary are written again.
    */
   public final void refreshLabels(int changes) {
      if ((changes & 1) != 0) {
         this.searchField.updateDisplayText(this.context.folderPaneFilterHintText.getValue());
         this.searchField.setText(this.searchField.getText());
         this.updateToggleState();
      }
   }
}
