/*
 * Shows folders as an indented tree in a combo box. The constructor adds permanent entries for
 * roots, their children and, on systems other than Unix and Mac, grandchildren. When another
 * component reports a path through accept, updateForPath removes the temporary deeper entries left
 * by the previous path, inserts the new path's missing folders under the deepest folder already
 * listed, and selects the new path's last folder. When the user picks an entry, the item listener
 * rebuilds currentPath from that entry and its listed ancestors in buildPathHistory, then asks the
 * registered FileFilter2 listeners through fireGoToPath. The flags selectionPending and
 * pathChangePending let the listener skip the SELECTED event caused by a selection made from code.
 */
package com.lannefen.imageuploader.windows.shellcombobox;

import com.lannefen.imageuploader.interfaces.FileFilter2;
import com.lannefen.imageuploader.interfaces.ItemFilterListener;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.FilePath;
import com.lannefen.imageuploader.tools.FileRoots;
import com.lannefen.imageuploader.tools.PlatformConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Stack;

import javax.swing.JComboBox;
import javax.swing.event.EventListenerList;

public final class ShellComboBox extends JComboBox implements ItemFilterListener
{
    static final long serialVersionUID = 1;
    private ShellComboModel model;
    /**
     * The first folder of the last applied path that was not already listed; the next
     * updateForPath starts removing stale items from its position in the list.
     */
    private File previousPath;
    /**
     * Deepest folder of the last applied path or user pick; removal of temporary items stops
     * there. It is null when the path held only its root.
     */
    private File lastSelectedPath;
    /**
     * Compared in accept to skip paths that are already shown, and replaced by buildPathHistory
     * after each user pick.
     */
    private FilePath currentPath;

    // Set while the selection is changed from code, so the item listener ignores it.
    private boolean selectionPending;

    // To handle veto mechanism.
    private EventListenerList listeners = new EventListenerList();
    /**
     * Set by accept before updateForPath. It is cleared in updateForPath when no selection event
     * will follow, or by the item listener when it swallows that event.
     */
    private boolean pathChangePending;

    /**
     * Entries get indent 0 for roots, 15 for children and 30 for grandchildren, and an entry that
     * fails ErrorReporter.isTraversable is skipped together with everything below it. An indent of
     * 30 or less marks a permanent entry, which the removal code never deletes.
     */
    public ShellComboBox()
    {
        super();
        model = new ShellComboModel();
        this.setModel( model );
        this.setRenderer( new ShellComboRenderer() );


        // Disks
        File[] disks = FileRoots.listFiles(null);

        for(int iDisks = 0; iDisks < disks.length; iDisks++)
        {
            if(!ErrorReporter.isTraversable(disks[iDisks]))
            {
                continue;
            }
            model.addElement( new ShellComboItem( disks[iDisks], 0 ) );

            File[] childFolders = FileRoots.listFiles(disks[iDisks]);

            for(int iFolders = 0; iFolders < childFolders.length; iFolders++ )
            {
                if(!ErrorReporter.isTraversable(childFolders[iFolders]))
                {
                    continue;
                }

                model.addElement( new ShellComboItem( childFolders[iFolders], 15 ) );

                if(!PlatformConstants.isUnix && !PlatformConstants.isMac)
                {
                    File[] subfolders = FileRoots.listFiles(childFolders[iFolders]);
                    if( subfolders != null )
                    {
                        for( int i = 0; i < subfolders.length; i++ )
                        {
                            if(!ErrorReporter.isTraversable(subfolders[i]))
                            {
                                continue;
                            }
                            model.addElement( new ShellComboItem( subfolders[i], 30 ) );
                        }
                    }
                }
            }
        }

        // Separate listener instances handle actions and items; actionPerformed is empty, so only
        // item selection drives navigation. On Mac, losing focus closes the popup.
        this.addActionListener(new ShellComboListener());
        this.addItemListener(new ShellComboListener());

        if(PlatformConstants.isMac)
            this.addFocusListener(new ShellComboListener());
    }

    /**
     * Replaces the temporary entries of the previous path with those of the new one and selects
     * the new path's deepest folder; a null path changes nothing.
     */
    private void updateForPath(FilePath path)
    {
        if(path == null)
        {
            return;
        }

        ShellComboItem selItem = null;
        currentPath = new FilePath(path);
        // Remove the items inserted for the previous path.
        int count = model.getSize();
        if(lastSelectedPath != null && previousPath != null)
        {
            int doneRef = 0;
            String pp = previousPath.getAbsolutePath();
            String lp = lastSelectedPath.getAbsolutePath();

            // Finds the previousPath entry, then moves forward, keeping entries with indent 30 or
            // less and deleting deeper ones in place, up to and including the lastSelectedPath
            // entry.
            for (int i = 0; i <= count; i++)
            {
                ShellComboItem item = (ShellComboItem)model.getElementAt(i);

                // Start to truncate list from previousPath
                if (pp.compareTo(item.getPath())==0)
                {
                    // Delete deeper items until the last selected folder is reached
                    while(doneRef == 0)
                    {
                        if(lp.compareTo(item.getPath()) == 0)
                            doneRef = 1;
                        if(item.getIndent() <= 30)
                        {
                            item = (ShellComboItem)model.getElementAt(++i);
                            continue;
                        }
                        else
                        {
                            model.removeElementAt(i);
                            item = (ShellComboItem)model.getElementAt(i);
                        }
                    }
                    break;
                }
            }
            // Both are reset so that a later update does not try to remove the same entries again.
            lastSelectedPath = null;
            previousPath = null;
        }

        count = model.getSize();
        Object[] names = path.getItemsArray();
        // Find the last path item already in the list and insert the remaining items after it.

        int lastCommon = 0;
        int lastCommonOS = 0;
        if(names.length==0)
            return;

        boolean dup = false;
        // Starting after the root at index 0, each folder of the path is looked up until the first
        // one that is not listed. lastCommon keeps the list index and lastCommonOS the path index
        // of the last folder found, and the first missing folder becomes previousPath.
        for (int oi = 1; oi < names.length; oi++)
        {
            File nextSeek = (File)names[oi];

            dup = false;
            for (int ointer = 0; ointer < count; ointer++)
            {
                ShellComboItem item =(ShellComboItem)model.getElementAt(ointer);
                if (nextSeek.getAbsolutePath().compareTo(item.getPath())==0)
                {
                    lastCommon = ointer;
                    lastCommonOS = oi;
                    dup = true;
                    break;
                }
            }

            if (dup==false)
            {
                previousPath = nextSeek;
                break;
            }
        }

        int osCount = names.length - lastCommonOS;
        // Folders are inserted in reverse order at the same index, so they end up in path order
        // under lastCommon. Example: five path folders, with the one at index 2 the last one
        // found, give osCount 3 and indentDelta 50; folder 4 goes in with 50, then folder 3 with
        // 40 is inserted ahead of it. The first inserted folder always gets 40, above the limit of
        // 30 that marks entries for removal.
        int indentDelta = 20 + (osCount)*10;
        for(int oi = names.length-1; oi >= lastCommonOS+1; oi--)
        {
            File nextSeek = (File)names[oi];
            ShellComboItem item = new ShellComboItem(nextSeek ,indentDelta);
            model.insertElementAt( item, lastCommon+1);
            indentDelta -= 10;
        }

        // Set to selection itself
        if(names.length != 1)
        {
            lastSelectedPath = (File)names[names.length-1];

            // Now find item that corresponds to path
            count = model.getSize();
            // Looks up the deepest folder by absolute path; it is usually a just-inserted entry,
            // or an existing one when the whole path was already listed.
            for(int i = 0; i < count; i++)
            {
                ShellComboItem item = (ShellComboItem)model.getElementAt(i);
                if(item.file.getAbsolutePath().compareTo(lastSelectedPath.getAbsolutePath())==0)
                {
                    selItem = item;
                    break;
                }
            }
        } else {
            lastSelectedPath = null; //path has only the root element
        }
        // make veto handler happy
        if(selItem != null && !selItem.equals(model.getSelectedItem()))
            selectionPending = true;
        else
            pathChangePending = false;

        // If selItem differed from the current selection, selectionPending was set so that the
        // SELECTED event raised here is ignored; otherwise no event follows, so pathChangePending
        // is cleared directly. A null selItem leaves the selection as it is.
        model.selectNonNull(selItem);
    }

    public final FilePath getCurrentPath()
    {
        return currentPath;
    }

    /**
     * Returns whether lowerLevel's file is the direct parent directory of topLevel's file. Unix
     * and Mac ask the view's isParent, while other systems compare getParentDirectory with the
     * candidate.
     */
    private boolean isParentItem(ShellComboItem topLevel, ShellComboItem lowerLevel )
    {
        if (PlatformConstants.isUnix || PlatformConstants.isMac)
        {
            return ErrorReporter.getFileSystemView().isParent(lowerLevel.getFile(), topLevel.getFile());
        }
        else
        {
            File level1 = ErrorReporter.getFileSystemView().getParentDirectory(topLevel.getFile());
            if(level1.compareTo(lowerLevel.getFile())==0)
            {
                return true;
            }
            return false;
        }
    }

    /* Rebuilds the current path from the selected item and its parent items in the list,
     * removing the deeper items added for the previous selection.
     */
    public final void buildPathHistory()
    {
        try
        {
            Stack stack = new Stack();
            FilePath path = new FilePath();
            File item;

            // Root marker for the new path
            Object mark = new Object();
            path.setRootMarker(mark);

            // combo item
            int pos = model.getIndexOf(model.getSelectedItem() );
            // The selected file is pushed first and its ancestors after it, so popping yields the
            // root first.
            ShellComboItem csc = (ShellComboItem)model.getSelectedItem();
            stack.push(csc.getFile());

            // Going upward from the previous pick's entry, which is matched as the same File
            // object, entries with indent above 30 are removed until the new selection or a
            // permanent entry is reached.
            if(lastSelectedPath != null)
            {
                // Truncate the whole list if all 'selection' items were added (but not this one)
                int count = model.getSize();
                int clOS = -1;
                ShellComboItem a1st = null;
                for(int cli = 0; cli < count; cli++ )
                {
                    a1st = (ShellComboItem)model.getElementAt( cli );
                    if((a1st).getFile() == lastSelectedPath)
                    {
                        clOS = cli;
                        break;
                    }
                    a1st = null;
                }

                // If scan is successful.
                if(a1st != null)
                {
                    while(clOS >= 0 && a1st != csc && a1st.getIndent() > 30)
                    {
                        model.removeElement(a1st);
                        a1st = (ShellComboItem)model.getElementAt( --clOS );
                    }
                }
            }

            lastSelectedPath = csc.getFile();

            // Scanning upward, each entry that is the parent of the last collected one is pushed,
            // so the chain climbs one level at a time through the entries above the selection.
            for(int i = pos -1; i >= 0; i--)
            {
                // combo item
                ShellComboItem sc = (ShellComboItem)model.getElementAt(i);
                if(isParentItem(csc, sc))
                {
                    stack.push(sc.getFile());
                    csc = sc;
                }
            }

            // Define previous path as the top element of the collected folders
            if(!stack.empty() && stack.contains(previousPath) == false)
            {
                // previousPath becomes the outermost collected folder unless it already appears in
                // the chain.
                File nextSeek = (File)stack.peek();
                previousPath = nextSeek;
            }

            // Pops root-first so that the new FilePath lists folders from the top, each with its
            // system display name.
            while(!stack.empty())
            {
                item = (File)stack.pop();
                path.addItem(item, ErrorReporter.getFileSystemView().getSystemDisplayName( item ));
            }
            currentPath = path;
        }
        catch (Exception e)
        {
            // A failure is only printed, and currentPath keeps its old value because it is
            // replaced only at the end.
            System.err.print("Exception occured in function ShellCombo:changePath with the following message - " + e.getMessage());
        }
    }

    /**
     * Follows paths chosen elsewhere; it always returns true, so it never vetoes a change, and an
     * equal path causes no list update.
     */
    public final boolean accept(FilePath path)
    {
        if(!FilePath.pathsEqual(currentPath, path))
        {
            pathChangePending = true;
            updateForPath(path);
        }
        return true;
    }

    /**
     * EventListenerList stores class and listener entries in pairs; the class entries fail the
     * isInstance check and are skipped, as is this combo. Every FileFilter2 listener is asked even
     * after one refuses, and any refusal makes the result false. An exception stops the loop and
     * returns the result reached so far.
     */
    public final boolean fireGoToPath(FilePath path)
    {
        boolean value = true;
        try
        {
            Object[] listeners = this.listeners.getListenerList();
            for (int j = 0; j < listeners.length; j++)
            {
                boolean res;
                if (listeners[j]==null || listeners[j] == this)
                    continue;
                if (FileFilter2.class.isInstance(listeners[j]))
                    res = ((FileFilter2)listeners[j]).accept(path);
                else
                    continue;
                if (res==false)
                    value = false;
            }
        }
        catch (Exception e)
        {
            System.err.println("Exception in function ShellCombo:fireGoToPath with the following message - " + e.getMessage());
        }
        return value;
    }

    public final void addVetoListener(FileFilter2 vl)
    {
        listeners.add(FileFilter2.class, vl);
    }

    final class ShellComboListener implements ActionListener, ItemListener, FocusListener
    {
        public void actionPerformed(ActionEvent e)
        {
        }

        /**
         * Only SELECTED events are handled; the DESELECTED event of the same change is ignored.
         */
        public void itemStateChanged(ItemEvent e)
        {
            if (e.getStateChange()==ItemEvent.SELECTED)
            {
                // Ignore the selection change made from code
                if(isSelectionPending(ShellComboBox.this) || isPathChangePending(ShellComboBox.this))
                {
                    // Both flags are cleared together, so one ignored event uses up whichever flag
                    // was set.
                    setSelectionPending(ShellComboBox.this, false);
                    setPathChangePending(ShellComboBox.this, false);
                    return;
                }

                // A user pick first rebuilds the path from the list and then notifies the veto
                // listeners; the result of fireGoToPath is not used here.
                buildPathHistory();

                fireGoToPath(getCurrentPath());
            }
        }

        public void focusGained(FocusEvent fe)
        {
        }

        public void focusLost(FocusEvent e)
        {
            hidePopup();
        }
    }

    /**
     * These static accessors let the inner listener read and set the private flags.
     */
    static final boolean isSelectionPending( ShellComboBox combo )
    {
        return combo.selectionPending;
    }


    static final boolean isPathChangePending(ShellComboBox combo )
    {
        return combo.pathChangePending;
    }


    static final boolean setSelectionPending(ShellComboBox combo, boolean value )
    {
        combo.selectionPending = value;
        return value;
    }


    static final boolean setPathChangePending(ShellComboBox combo, boolean value )
    {
        combo.pathChangePending = value;
        return value;
    }
}
