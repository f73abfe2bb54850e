/*
 * Holds one list entry: a folder, its left indent in pixels, and a label carrying the file's
 * system display name and icon, built once in the constructor so the renderer can copy it.
 * ShellComboBox also reads the file field directly.
 */
package com.lannefen.imageuploader.windows.shellcombobox;

import com.lannefen.imageuploader.imaging.FileIconProvider;
import com.lannefen.imageuploader.util.ExceptionLogger;

import java.io.File;

import javax.swing.JLabel;

public final class ShellComboItem
{
    // indent value to draw with label
    int indent;

    // label for that particular combo item
    JLabel label;

    File file = null;

    public ShellComboItem( File file, int indent )
    {
        this.indent = indent;
        this.file = file;
        this.label = new JLabel();
        this.label.setText(ExceptionLogger.getFileSystemView().getSystemDisplayName(this.file));
        this.label.setIcon( FileIconProvider.getIcon2( this.file ) );
    }

    public final JLabel getLabel()
    {
        return label;
    }

    public final int getIndent()
    {
        return indent;
    }

    public final String getPath()
    {
        return file.getAbsolutePath();
    }

    public final File getFile()
    {
        return file;
    }
}
