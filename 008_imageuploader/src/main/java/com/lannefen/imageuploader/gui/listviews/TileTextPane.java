package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.config.UploaderConfig;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Text area of a tile: an HTML tile template whose [FileName], [FileType] and [FileSize] tokens are
 * filled from the item, with the values its Name, Type and Size columns show.
 */
final class TileTextPane extends JLabel {
    private static final long serialVersionUID = 1L;

    TileTextPane(UploaderConfig config, int width, int height) {
        setVerticalAlignment(SwingConstants.TOP);
        setFont(config.getPrimaryFont());
        setPreferredSize(new Dimension(width, height));
    }

    final void showText(String template, ThumbnailItem item, Color foreground, Color background) {
        String text = template.replace("[FileName]", escape(item.getDisplayName()))
                .replace("[FileType]", escape(item.getPath()))
                .replace("[FileSize]", escape(item.getTypeName()));
        setText("<html>" + text + "</html>");
        setForeground(foreground);
        setBackground(background);
    }

    private static String escape(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
