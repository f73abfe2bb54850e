/*
 * Models a folder path as a list whose index 0 holds a shared marker object, followed by File
 * folders in order from the file system root to the target. Paths are built by walking parents
 * from a File, by copying another path, or by descending level by level through FileListing
 * entries that match stored display names. They are compared by absolute paths and saved to user
 * Preferences as display names. init runs the load on an executor and blocks until it finishes.
 */
package com.lannefen.imageuploader.util;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.prefs.Preferences;

public final class FolderPath
{
    /**
     * This field is static and shared, so every instance puts the same object at index 0.
     * setRootMarker swaps it only for paths built afterwards; existing lists keep the old object.
     */
    protected static Object rootMarker = new Object();
    protected ArrayList pathItems = new ArrayList();
    /**
     * The path of depth 0, holding only the marker: the root above every file system root.
     */
    public static final FolderPath ROOT = new FolderPath();
    
    public FolderPath()
    {
        pathItems.add(rootMarker);
    }
    /**
     * Builds a depth-1 path to the first entry FileListing returns for a null parent; with no
     * entries, only the marker remains.
     */
    public static final FolderPath createFromRoot()
    {
        File[] roots = FileListing.listFiles(null, true);
        FolderPath path = new FolderPath();
        if (roots.length > 0)
            path.pathItems.add(roots[0]);
        return path;
    }
    public FolderPath(File file)
    {
        setFromFile(file);
    }
    public FolderPath(File file, boolean isRootOnly)
    {
        if (isRootOnly)
        {
            pathItems.clear();
            pathItems.add(rootMarker);
            pathItems.add(file);
        }
        else
            setFromFile(file);
    }
    public FolderPath(FolderPath path)
    {
        setFromPath(path);
    }
    
    public final Object getRootMarker()
    {
        return rootMarker;
    }
    
    public final void setRootMarker(Object rootMarker)
    {
        FolderPath.rootMarker = rootMarker;
    }

    public static final boolean pathsEqual(FolderPath path1, FolderPath path2)
    {
        if (null == path1 || null == path2)
            return false;
        Object[] items1 = path1.getItemsArray();
        Object[] items2 = path2.getItemsArray();
        if (items1.length != items2.length)
            return false;
        // Index 0 is skipped because both paths hold the marker there. Items compare by absolute
        // path, and two null paths count as unequal.
        for (int i = 1; i < items1.length; i++)
        {
            if (0 != ((File)items1[i]).getAbsolutePath().compareTo(((File)items2[i]).getAbsolutePath()) )
                return false;
        }
        return true;
    }
    public static final FolderPath copyPath(FolderPath path)
    {
        return new FolderPath(path);
    }
    public final boolean removeLastItem()
    {
        // The marker is never removed, so at depth 0 this returns false and leaves the path
        // unchanged.
        if (pathItems.isEmpty() || 1 == pathItems.size())
            return false;
        
        pathItems.remove(pathItems.size() - 1);
        return true;
    }
    public final Object[] getItemsArray()
    {
        return pathItems.toArray();
    }
    public final boolean hasItems()
    {
        return !pathItems.isEmpty();
    }
    /**
     * The number of folders on the path, the marker left out.
     */
    public final int getDepth()
    {
        return pathItems.isEmpty() ? 0 : pathItems.size() - 1;
    }
    /**
     * True when the last folder of the path is a folder that can be opened now.
     */
    public final boolean isValid()
    {
        return ExceptionLogger.isDirectory(getFolder());
    }
    public final File getFolder()
    {
        return getLastFile();
    }
    public final File getLastFile()
    {
        // At depth 0 only the marker is present, so null is returned.
        if (pathItems.size() > 1)
            return (File)pathItems.get(pathItems.size() - 1);
        return null;
    }
    public final boolean saveToPreferences()
    {
        int itemsCount = 0; 
        if (!hasItems())
            return false;
        try
        {
            Preferences prefs = Preferences.userNodeForPackage(getClass());
            // The old count is read first so that keys left from a longer earlier path are removed
            // before the new ones are written.
            itemsCount = Integer.parseInt(prefs.get("PathItemCount", "0"));
            for(int i = 0; i < itemsCount; i++) 
                prefs.remove("ItemDisplayName_" + i);
            
            Object[] items = this.getItemsArray();
            // The stored count includes the marker slot, so a depth-2 path stores 3 and writes
            // display names under indices 1 and 2.
            itemsCount = items.length;
            prefs.put("PathItemCount", "" + itemsCount + "");
            
            for (int i = 1; i < items.length; i++)
                prefs.put("ItemDisplayName_" + i, ExceptionLogger.getFileSystemView().getSystemDisplayName((File) items[i]));
        }
        catch(Exception e)
        {
            ExceptionLogger.logException(e);
            return false;
        }
        // Because of the marker, itemsCount is at least 1 here, so any save that does not throw
        // returns true.
        if (itemsCount > 0)
            return true;
        return false;
    }
    public final boolean loadFromPreferences()
    {
        // The path is reset before reading, so a failed load leaves only the marker instead of the
        // old folders.
        pathItems.clear();
        pathItems.add(rootMarker);
        try
        {
            Preferences prefs = Preferences.userNodeForPackage(getClass());
            int itemsCount = Integer.parseInt(prefs.get("PathItemCount", "0"));
            if(itemsCount < 1) 
                throw new Exception("Unable to read file path items from preferences: Invalid item count.");
                
            File[] entries = FileListing.listFiles(null, true);
            // Walks down from the roots: each stored name is looked up among the current level's
            // entries, and a match is appended and its children become the next level. A name with
            // no match is skipped, and the next name is searched in the same level.
            for(int i = 0; i < itemsCount; i++)
            {
                String displayName = prefs.get("ItemDisplayName_" + i, "");
                for (int j = 0; j < entries.length; j++)
                {
                    if (0 == ExceptionLogger.getFileSystemView().getSystemDisplayName(entries[j]).compareTo(displayName))
                    {
                        pathItems.add(entries[j]);
                        entries = FileListing.listFiles(entries[j], true);
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
            return false;
        }
        // The marker keeps the list non-empty, so this returns true even when no folder matched;
        // init checks getDepth for that case.
        if (!pathItems.isEmpty())
            return true;
        else
            return false;
    }
    /**
     * Reads the path saved by saveToPreferences on a pool thread and waits for it. False when none
     * was saved or no folder could be read back.
     */
    public final boolean init(ExecutorService pool)
    {
        try
        {
            return ((Boolean) pool.submit(new Callable()
            {
                public Object call()
                {
                    // Checking for the count key first skips the load when nothing was ever saved.
                    // The get call blocks the caller until the pool task finishes.
                    boolean saved = Preferences.userNodeForPackage(FolderPath.class).get("PathItemCount", null) != null;
                    return Boolean.valueOf(saved && loadFromPreferences() && getDepth() > 0);
                }
            }).get()).booleanValue();
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
            return false;
        }
    }
    /**
     * The start folder when no saved one is used: the default folder of the file system view.
     */
    public static final FolderPath getDefault()
    {
        return new FolderPath(ExceptionLogger.getFileSystemView().getDefaultDirectory());
    }
    public final boolean setFromFile(File file)
    {
        pathItems.clear();
        pathItems.add(rootMarker);
        try
        {
            ArrayList tempArray = new ArrayList();
            File entry = null;
            // A plain file is replaced by its parent; anything else, including a path that does
            // not exist, is used as given.
            if (file.isFile())
                entry = file.getParentFile();
            else
                entry = file;
            // Parents come from the file system view until it returns null and are collected
            // target first. For a target /home/u the list runs /home/u, /home and upwards, then is
            // reversed.
            while (null != entry)
            {
                tempArray.add(entry);
                entry = ExceptionLogger.getFileSystemView().getParentDirectory(entry);
            }
            // add items from "tempArray" to the path, from root to target folder
            for (int i = tempArray.size() - 1; i >= 0; i--)
                pathItems.add(tempArray.get(i));
        }
        catch (Exception e)
        {
            // On failure even the marker is cleared, so hasItems turns false and the method
            // returns false; a null file also ends here.
            ExceptionLogger.logException(e);
            pathItems.clear();
        }
        if (!pathItems.isEmpty())
            return true;
        else
            return false;
    }
    
    public final boolean setFromPath(FolderPath path)
    {
        pathItems.clear();
        pathItems.add(rootMarker);
        try
        {
            Object[] tempItems = path.getItemsArray();
            // Copies the folder references after the other path's marker, so this path keeps the
            // current shared marker.
            for(int i = 1; i < tempItems.length; i++)
                pathItems.add(tempItems[i]);
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
            pathItems.clear();
        }
        if (!pathItems.isEmpty())
            return true;
        return false;
    }
    public final boolean addItem(File fileObject, String displayName)
    {
        // displayName is only checked for null and is never stored. The folder is appended without
        // checking that it is a child of the last one.
        if (null != fileObject && null != displayName)
        {
            pathItems.add(fileObject);
            return true;
        }
        return false;
    }
    public final boolean addFileItem(File fileObject)
    {
        if (null == fileObject)
            return false;
        String displayName = ExceptionLogger.getFileSystemView().getSystemDisplayName(fileObject);
        return addItem(fileObject, displayName);
    }

}
