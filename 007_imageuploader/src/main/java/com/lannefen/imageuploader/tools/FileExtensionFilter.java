/*
 * Swing file chooser filter that always shows folders and shows files whose names match the
 * patterns split from extension specs; the last spec added also serves as the description.
 */
package com.lannefen.imageuploader.tools;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

public final class FileExtensionFilter extends FileFilter
{
    private ArrayList patterns = null;
    private String description = null;
    private String filterSpec = null;

    public FileExtensionFilter()
    {
        patterns = new ArrayList();
    }
    @Override
    public final boolean accept(File f)
    {
        // A spec of exactly "*.*" accepts every file without any pattern matching.
        if (ErrorReporter.isDirectory(f) || (null != filterSpec && 0 == filterSpec.compareTo("*.*")))
            return true;
        String s = f.getName();
        String[] patt = new String[patterns.size()];
        return ErrorReporter.matchesAny(s, (String[])patterns.toArray(patt));
    }
    @Override
    public final String getDescription()
    {
        return description;
    }
    
    /**
     * Null or empty specs are ignored; each call appends its patterns but replaces the spec and
     * the description.
     */
    public final void addExtensions(String extensions)
    {
    	if (extensions == null || extensions.length() == 0)
    		return;
        
        this.filterSpec = extensions;
    	this.description = extensions;
        patterns.addAll(ErrorReporter.splitExtensions(extensions));
    }

}
