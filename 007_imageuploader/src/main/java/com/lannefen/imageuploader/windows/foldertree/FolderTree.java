/*
 * Shows the folder hierarchy in a JTree and keeps a FilePath that mirrors the selected folder. A
 * user selection reaches SelectionHandler.valueChanged, which updates that FilePath, asks veto
 * listeners through notifyBeforeChange, saves it to preferences and may restore the old selection.
 * A path pushed in through accept goes the other way, through selectPath and toTreePath, which
 * walk the model level by level, loading and expanding folders. setSettings must run before any
 * selection or expansion event reaches the handler, because the handler reads the settings without
 * a null check.
 */
package com.lannefen.imageuploader.windows.foldertree;

import com.lannefen.imageuploader.AppOptions;
import com.lannefen.imageuploader.interfaces.FileFilter2;
import com.lannefen.imageuploader.interfaces.ItemFilterListener;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.FilePath;
import com.lannefen.imageuploader.tools.PlatformConstants;

import java.awt.Container;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * <p>FolderTree implements a folder tree component and notifies other user interface 
 * components that a directory has been selected.
 * 
 */

public final class FolderTree extends NotifyingTree implements FileFilter2, ItemFilterListener {

	public static final long serialVersionUID = 1L;

	protected PropertyManager settings = null;
	/**
	 * Current folder; the constructor hands this same instance to the handler, which updates it in
	 * place and assigns it back here.
	 */
	private FilePath selection = null;
    SelectionHandler handler = null;
	
	public final FilePath getSelection() {
		return selection;
	}

	public final void setSettings(PropertyManager settings) {
		this.settings = settings;
		if (this.settings != null) {
			// The row height is never smaller than the platform default, whatever the settings ask
			// for.
			setRowHeight(Math.max(ErrorReporter.getDefaultRowHeight(), this.settings.getRowHeight()));
			
            Font settingsFont = settings.getFont();
            setFont(settingsFont);

            // The constructor installs a FolderCellRenderer before any settings exist, so its
            // settings are filled in here, but only while still empty.
            FolderCellRenderer renderer = (FolderCellRenderer)getCellRenderer();
            if (renderer.settings == null) {
                renderer.settings = this.settings;
            }
            if (PlatformConstants.isUnix) {
                // emboldening fonts and indicating selected root folder(s) with
                // settings-provided labels
                int xml = 0;
                int normal = 0;
                // Adds bold to the settings font style: plain 0 becomes bold 1, italic 2 becomes
                // bold italic 3, and a style that is already bold stays as it is.
                renderer.setFont(new Font(settingsFont.getFontName(), ((settingsFont.getStyle() | Font.BOLD)) - normal, settingsFont.getSize()));
                // The model uses these two labels as display names for the first two top-level
                // folders, skipping any empty label.
                String[] labels = new String[] {this.settings.getFolderLabel1(), this.settings.getFolderLabel2()};
                FolderTreeModel foldersModel = (FolderTreeModel)getModel();
                foldersModel.setLabels(labels);
            } else {
                renderer.setFont(settingsFont);
            }
			setBackground(settings.getColor(2));
			
			repaint();
		}
	}
	
	public final PropertyManager getSettings() {
		return settings;
	}
    
	/**
	 * A FolderTreeModel is required, because setSettings, addFiles and toTreePath cast the model
	 * to it.
	 */
	public FolderTree(FolderTreeModel fileModel) {
		super();
        if (AppOptions.isSingleSelect) {
            selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        }
        selection = new FilePath();
        
        setModel(fileModel);
		// The model root is a bare placeholder object, so it is hidden and the top-level folders
		// show as the first rows, each with its own handle.
		this.setRootVisible(false);
		this.setShowsRootHandles(true);
		this.setScrollsOnExpand(true);
		this.setToggleClickCount(1);
		this.setLargeModel(true);
		// getSettings() is still null here; setSettings fills in the renderer's settings later.
		this.setCellRenderer(new FolderCellRenderer(getSettings()));
        
        handler = new SelectionHandler();
        handler.setSelection(selection);
        addTreeSelectionListener(handler);
        addTreeWillExpandListener(handler);
	}
    
    
    final class SelectionHandler implements TreeWillExpandListener, TreeSelectionListener {
        private FilePath selection = null;
        // Old lead path being restored; guards against re-entrant selection events
        private TreePath featuring = null;
        
        public final void setSelection(FilePath selection) {
            this.selection = selection;
        }
                    
        public final void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
            // Collapsing is vetoed while the selection is locked, unless multi-select is on with a
            // selection mode other than 1; treeWillExpand applies the same rule to expanding.
            if (getSettings().isSelectionLocked() && (!getSettings().isMultiSelect() || (getSettings().getSelectionMode() == 1))) {
                throw new ExpandVetoException(event);
            }
        }

        public final void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
            if (getSettings().isSelectionLocked() && (!getSettings().isMultiSelect() || (getSettings().getSelectionMode() == 1))) {
                throw new ExpandVetoException(event);
            }
            
        
        }
        
        public final void valueChanged(TreeSelectionEvent event) {
            // Takes the normal path when the selection is unlocked, or when multi-select is on
            // with a mode other than 1, which is the opposite of the veto rule; otherwise the else
            // branch undoes the change.
            if ((getSettings().isMultiSelect() && getSettings().getSelectionMode() != 1) || !settings.isSelectionLocked()) {
                
                boolean isChanged = true;
                this.featuring = null;
                TreePath newPath = event.getNewLeadSelectionPath();
                // The veto listeners are asked only when the FilePath takes the new lead path;
                // isChanged becomes false if any of them rejects it.
                if (selection.setFromTreePath(newPath) == true) {
                    // let registered listeners know about the change
                    isChanged = notifyBeforeChange(this.selection);
                    FolderTree.this.selection = this.selection;
                    FolderTree.this.selection.saveToPreferences();
                    // With restoreSelection on, selection mode 1 and a veto, listeners are told of
                    // a swap from the new lead back to the old one, and the old path is selected
                    // again.
                    if (AppOptions.restoreSelection && (getSettings().getSelectionMode() == 1) && !isChanged) 
                    {
                        TreePath oldPath = event.getOldLeadSelectionPath();
                        TreePath newLeadPath = event.getNewLeadSelectionPath();
                        TreeSelectionEvent resEv = new TreeSelectionEvent(this, oldPath, false, newLeadPath, oldPath);
                        FolderTree.notifyValueChangedFromHandler(FolderTree.this, resEv);
                        FolderTree.this.getSelectionModel().setSelectionPath(oldPath);               
                    }
                }
                return;
            } else {
                // featuring is set before the reverting event fires and the old path is
                // reselected, so the valueChanged calls these cause see it non-null and do not
                // revert again.
                if (AppOptions.syncSelection && (this.featuring == null)) {
                        this.featuring = event.getOldLeadSelectionPath();
                        TreePath newLeadPath = event.getNewLeadSelectionPath();
                        TreeSelectionEvent resEv = new TreeSelectionEvent(this, featuring, false, newLeadPath, featuring);

                        FolderTree.notifyValueChanged(FolderTree.this, resEv);
                        FolderTree.this.getSelectionModel().setSelectionPath(featuring);
                        featuring = null;
                }
            }
        }
    }
    
	public final void reselect() {
        selectPath(selection);
	}
    
    private void revalidateContainer(Container container) {
        container.invalidate();
        container.repaint();
    }
    
	/**
	 * Builds the tree path, loading and expanding folders on the way, then selects and scrolls to
	 * it, and invalidates and repaints this tree and its parent's parent.
	 */
	public final void selectPath(FilePath path) {
        TreePath tp = toTreePath(path);
		setSelectionPath(tp);
		scrollPathToVisible(tp);
        revalidateContainer((Container)this);
        if (getParent() != null) {
            revalidateContainer(getParent().getParent());
        }
	}
    
    /**
     * When the incoming path differs from the current one, a copy is stored and selected in the
     * tree; the path is accepted in every case.
     */
    public final boolean accept(FilePath path) {
        if (!FilePath.pathsEqual(this.selection, path)) {
            this.selection = new FilePath(path);
            selectPath(path);
        }
        return true;
    }
    
    public final  void addFiles(ArrayList files) {
        FolderTreeModel model = (FolderTreeModel)getModel();
        FileNode child; 
        TreePath path;
        for (int i = 0; i < files.size(); i++) {
            path = toTreePath(new FilePath((File)files.get(i)));
            child = (FileNode)path.getLastPathComponent();
            // Marked stale so the node lists its children again the next time they are requested.
            child.markStale();
            Object parent = path.getParentPath().getLastPathComponent();
            // Read before the structure event; afterwards the new path is expanded only if its
            // parent was expanded.
            boolean collapsed = isCollapsed(path.getParentPath());
            // The parent's cached child array holds the same instance as the path, so the equals
            // match in getIndexOfChild finds it.
            model.insertChild(path.getParentPath(), child, model.getIndexOfChild(parent, child));
            if (!collapsed) {
                expandPath(path);
            }
        }
        invalidate();
    }
    
    /**
     * Maps a FilePath onto model nodes by comparing absolute paths case-insensitively, level by
     * level from the root; the first item is skipped, and on Mac so are "/" and "/volumes".
     */
    private TreePath toTreePath(FilePath path) {
        Object[] items = path.getItemsArray();
        
        ArrayList relevantItems = new ArrayList();
        for (int i = 1; i < items.length; i++) {
            String itemPath = ((File)items[i]).getAbsolutePath();
            if (PlatformConstants.isMac && (itemPath.compareToIgnoreCase("/") == 0 || itemPath.compareToIgnoreCase("/volumes") == 0)) {
                continue;
            }
            relevantItems.add(itemPath);
        }
        Object node = ((FolderTreeModel)getModel()).getRoot();
        Object parent = null;
        TreePath treePath = new TreePath(node);
        int i = 0;
        int len = relevantItems.size();
        // Without settings only the root path comes back, and nothing is loaded or expanded.
        if (settings == null) {
            return treePath;
        }
        while (i < len) {
            // no match on the previous level: skip this item and search the same parent again
            if (node == null) {
                i++;
                node = parent;
                if (i == len) {
                    break;
                }
            }
            String item = (String)relevantItems.get(i);
            Object children[] = ((FolderTreeModel)getModel()).loadChildren(node);
            // If a folder's children cannot be listed, the walk ends at the deepest node found so
            // far.
            if (children == null) {
                return treePath;
            }
            parent = node;
            node = null;
            for (int j = 0, l = children.length; j < l; j++) {
                if (item.compareToIgnoreCase(((FileNode)children[j]).getFile().getAbsolutePath()) == 0) {
                    node = children[j];
                    treePath = treePath.pathByAddingChild(children[j]);
                    expandPath(treePath);
                    i++;
                    break;
                }
            }
        }
        return treePath;
    }
    
   /**
    * Hands the event through fireValueChanged to the tree's TreeSelectionListeners, the handler
    * included, which is why the handler guards against re-entry.
    */
   static final void notifyValueChanged(FolderTree tree, TreeSelectionEvent event)
        {
        tree.fireValueChanged(event);
    }
   static final FilePath assignSelection(FolderTree tree, FilePath selection) {
       tree.selection = selection;
       return selection;
   }
   
   static final void notifyValueChangedFromHandler(FolderTree tree, TreeSelectionEvent event) {
       tree.fireValueChanged(event);
   }

}
