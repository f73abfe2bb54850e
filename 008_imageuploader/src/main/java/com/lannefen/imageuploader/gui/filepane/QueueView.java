package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.events.QueueListener;
import com.lannefen.imageuploader.gui.ContextMenuTarget;
import com.lannefen.imageuploader.gui.GradientPanel;
import com.lannefen.imageuploader.gui.PercentProgressBar;
import com.lannefen.imageuploader.gui.buttons.ExpandButton;
import com.lannefen.imageuploader.gui.buttons.UploadButton;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Status pane below the upload list: the number of files to upload with a "clear all" link, the
 * upload progress with the remaining time, the upload button, and the button that folds the
 * upload pane.
 */
public final class QueueView extends GradientPanel implements QueueListener, ContextMenuTarget, ActionListener, Runnable {
   private static final long serialVersionUID = 1L;
   private final UploaderConfig context;
   private final ExpandButton toggleButton;
   private final JLabel countLabel;
   private final JButton clearAllLink;
   private final PercentProgressBar progressBar;
   private final JLabel timeLabel;
   private final UploadButton uploadButton;
   private int itemCount;

   public QueueView(UploaderConfig context) {
      super(context.statusPaneColor.getColor(0), context.statusPaneColor.getColor(1), context.panelBorderColor.getValue());
      this.context = context;
      this.setLayout(new BorderLayout());
      this.toggleButton = new ExpandButton(false);
      this.add(this.toggleButton, BorderLayout.WEST);
      JPanel status = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
      status.setOpaque(false);
      this.countLabel = new JLabel();
      this.countLabel.setFont(context.getPrimaryFont());
      this.countLabel.setForeground(context.textColor.getValue());
      status.add(this.countLabel);
      this.clearAllLink = new JButton();
      this.clearAllLink.setBorder(BorderFactory.createEmptyBorder());
      this.clearAllLink.setContentAreaFilled(false);
      this.clearAllLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      this.clearAllLink.setFont(context.getPrimaryFont());
      this.clearAllLink.setForeground(context.hyperlinkColor.getValue());
      this.clearAllLink.addActionListener(this);
      status.add(this.clearAllLink);
      this.progressBar = new PercentProgressBar(context, 0, 0);
      this.progressBar.setVisible(false);
      status.add(this.progressBar);
      this.timeLabel = new JLabel();
      this.timeLabel.setFont(context.getPrimaryFont());
      this.timeLabel.setForeground(context.textColor.getValue());
      status.add(this.timeLabel);
      this.add(status, BorderLayout.CENTER);
      this.uploadButton = new UploadButton(context);
      this.uploadButton.addActionListener(this);
      this.add(this.uploadButton, BorderLayout.EAST);
      context.dialogHelper.register(this);
      this.refresh();
   }

   public final ExpandButton getToggleButton() {
      return this.toggleButton;
   }

   public final void setItemCount(int count) {
      this.itemCount = count;
      this.refresh();
   }

   /**
    * The upload list changed. The count may come from a pool thread, so the texts are written on
    * the event dispatch thread.
    */
   public final void refreshDisplay(int count) {
      this.itemCount = count;
      if (SwingUtilities.isEventDispatchThread()) {
         this.run();
      } else {
         SwingUtilities.invokeLater(this);
      }
   }

   public final void run() {
      this.refresh();
   }

   /**
    * Shows the file count, or "No files to upload", and the "clear all" link while there are
    * files and no upload runs.
    */
   public final void refresh() {
      String text = this.itemCount > 0 ? this.context.statusPaneFilesToUploadText.getValue().replace("[count]", String.valueOf(this.itemCount)) : this.context.statusPaneNoFilesToUploadText.getValue();
      this.countLabel.setText(text);
      this.clearAllLink.setText("<html><u>" + this.context.statusPaneClearAllHyperlinkText.getValue() + "</u></html>");
      this.clearAllLink.setVisible(this.itemCount > 0 && !this.progressBar.isVisible());
      this.revalidate();
      this.repaint();
   }

   /**
    * Shows the upload progress in percent, with the remaining time message, and turns the upload
    * button into the cancel button.
    */
   final void setProgress(int percent, String message) {
      this.progressBar.setVisible(true);
      this.progressBar.setValue(percent);
      this.timeLabel.setText(message);
      this.uploadButton.setCancelMode(true);
      this.refresh();
   }

   /**
    * Hides the progress once the upload is over.
    */
   final void resetProgress() {
      this.progressBar.setVisible(false);
      this.timeLabel.setText("");
      this.uploadButton.setCancelMode(false);
   }

   /**
    * The upload button starts an upload or cancels the running one; "clear all" empties the
    * upload list. Both go through the applet's own methods, as the page's script would.
    */
   public final void actionPerformed(ActionEvent e) {
      if (e.getSource() == this.clearAllLink) {
         this.context.panelHolder.getUploader().RemoveAllFiles();
      } else if (this.context.panelHolder.getHostComponent().isUploading()) {
         this.context.panelHolder.getUploader().CancelUpload();
      } else {
         this.context.panelHolder.getUploader().Upload();
      }
   }

   public final void refreshLabels(int changes) {
      if ((changes & 1) != 0) {
         this.refresh();
      }
   }

   @Override
   public final Dimension getMinimumSize() {
      return new Dimension(0, this.getPreferredSize().height);
   }
}
