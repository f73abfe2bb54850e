package com.lannefen.imageuploader.gui.dialogs;

import com.lannefen.imageuploader.ProcessResult;
import com.lannefen.imageuploader.UploadBatch;
import com.lannefen.imageuploader.config.UploaderConfig;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Progress dialog of adding files to the upload list, whether they were dropped, pasted or
 * chosen: the file being processed and the count so far, read from the batch every 250 ms, and a
 * cancel button that stops the batch. It opens on the first tick, so a quick add shows nothing.
 */
public final class DragAndDropHandler implements ActionListener {
    private final UploaderConfig context;
    private final Timer timer;
    private JDialog dialog;
    private JLabel fileLabel;
    private JLabel countLabel;
    private JButton cancelButton;
    private UploadBatch batch;

    public DragAndDropHandler(UploaderConfig context) {
        this.context = context;
        this.timer = new Timer(250, this);
    }

    public final void start(UploadBatch batch) {
        this.batch = batch;
        this.timer.start();
    }

    public final void finish() {
        this.timer.stop();
        this.batch = null;
        if (dialog != null)
            dialog.setVisible(false);
    }

    /**
     * A timer tick updates the texts, showing the dialog first if needed; the cancel button cancels
     * the whole batch, so nothing of it is added.
     */
    public final void actionPerformed(ActionEvent e) {
        if (batch == null)
            return;
        if (e.getSource() == cancelButton) {
            batch.setStatus(ProcessResult.CancelCompletely);
            return;
        }
        if (dialog == null)
            createDialog();
        fileLabel.setText(context.addFilesProgressDialogCurrentFileText.getValue().replace("[name]", batch.getLastName()));
        countLabel.setText(context.addFilesProgressDialogTotalFilesText.getValue().replace("[count]", String.valueOf(batch.getCount())));
        if (!dialog.isVisible()) {
            dialog.setTitle(context.addFilesProgressDialogTitleText.getValue());
            cancelButton.setText(context.addFilesProgressDialogCancelButtonText.getValue());
            dialog.pack();
            dialog.setLocationRelativeTo(context.panelHolder.getHostComponent());
            dialog.setVisible(true);
        }
    }

    private void createDialog() {
        dialog = new JDialog(context.panelHolder.getFrame(), false);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        JPanel texts = new JPanel(new GridLayout(0, 1, 0, 4));
        texts.add(new JLabel(context.addFilesProgressDialogWaitText.getValue()));
        fileLabel = new JLabel();
        texts.add(fileLabel);
        countLabel = new JLabel();
        texts.add(countLabel);
        cancelButton = new JButton();
        cancelButton.addActionListener(this);
        JPanel buttons = new JPanel();
        buttons.add(cancelButton);
        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(texts, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(content);
    }
}
