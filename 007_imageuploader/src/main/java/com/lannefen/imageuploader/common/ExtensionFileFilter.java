package com.lannefen.imageuploader.common;

import com.lannefen.imageuploader.config.FileFilterSetting;
import com.lannefen.imageuploader.util.ExceptionLogger;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class ExtensionFileFilter extends FileFilter
{
    private FileFilterSetting patterns = null;
    private String description = null;

    public ExtensionFileFilter(FileFilterSetting extensions)
    {
        this.patterns = extensions;
        this.description = extensions.getValue();
    }
    @Override
    public final boolean accept(File f)
    {
        // Directories are always accepted so the user can still browse into them. A spec of
        // "*.*" accepts every file.
        if (ExceptionLogger.isDirectory(f))
            return true;
        return patterns.matches(f.getName());
    }
    @Override
    public final String getDescription()
    {
        return description;
    }

}
