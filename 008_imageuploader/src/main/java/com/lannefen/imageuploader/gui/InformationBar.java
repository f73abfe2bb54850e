/*
 * Holds one line of text beside a close button and stays hidden until showMessage or showError
 * sets the text and picks the background colour. A later call replaces the earlier text rather
 * than adding to it. The close button and clearMessages both empty the label and hide the bar. The
 * font and text colour are read from the config once, when the bar is built, while the background
 * colours are read again on each call.
 */
package com.lannefen.imageuploader.gui;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.buttons.ImageButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Bar across the top of the uploader that shows one message or error, in the colours
 * InformationBarMessageColor and InformationBarErrorColor, until it is closed or cleared.
 */
public final class InformationBar extends JPanel implements ActionListener {
    private static final long serialVersionUID = 1L;
    private final UploaderConfig context;
    private final JLabel messageLabel;

    public InformationBar(UploaderConfig context) {
        super(new BorderLayout());
        this.context = context;
        messageLabel = new JLabel();
        messageLabel.setFont(context.getPrimaryFont());
        messageLabel.setForeground(context.textColor.getValue());
        messageLabel.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
        add(messageLabel, BorderLayout.CENTER);
        ImageButton closeButton = new ImageButton(context, ButtonType.InformationBarCloseButton, "");
        closeButton.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        closeButton.setContentAreaFilled(false);
        // The bar registers itself, so actionPerformed receives only the close button's clicks.
        closeButton.addActionListener(this);
        add(closeButton, BorderLayout.EAST);
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, context.panelBorderColor.getValue()));
        // The bar starts hidden, so it takes no room until the first message.
        setVisible(false);
    }

    public final void showMessage(String message) {
        showText(message, context.informationBarMessageColor.getValue());
    }

    public final void showError(String message) {
        showText(message, context.informationBarErrorColor.getValue());
    }

    public final void clearMessages() {
        messageLabel.setText("");
        setVisible(false);
    }

    private void showText(String message, Color background) {
        messageLabel.setText(message);
        // The JPanel is opaque and a JLabel is not by default, so this colour fills the bar behind
        // the text.
        setBackground(background);
        setVisible(true);
        // Re-layout lets the surrounding panel make room for the bar and its new text.
        revalidate();
    }

    /**
     * The close button hides the bar.
     */
    public final void actionPerformed(ActionEvent e) {
        clearMessages();
    }
}
