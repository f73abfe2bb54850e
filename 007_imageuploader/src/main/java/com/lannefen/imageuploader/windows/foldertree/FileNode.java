package com.lannefen.imageuploader.windows.foldertree;

import com.lannefen.imageuploader.codecs.FileIconCache;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.FileRoots;
import com.lannefen.imageuploader.tools.PlatformConstants;

import java.io.File;

import javax.swing.Icon;

/**
  * <p>FileNode contains both the file object and its node info. It is designed
  * for a folder tree.
  * 
  * <p>FileNode contains a File object, its display name, a link to children nodes
  * corresponds to files and subfolders, its depth and icon appearance info. FileNode
  * obtains its icon from FileIconCache.
  * 
  */

public final class FileNode implements Comparable {

	private File file;
	private int depth;
	private String displayName;
	private Object[] children;
	private Icon icon;
	
	/** 
	 * Indicates that the file system hierarchy has changed and that this node
	 * must reload its list of children on the next call to loadChildren().
	 */
	private boolean stale = false;
	
    /**
     * Returns one depth-0 node per root. Returns null when listing the roots throws a
     * SecurityException, which is reported.
     */
    public static final Object[]loadRoots() {
        FileNode[] root = null;
        try {
            File roots[] = FileRoots.listFiles(null, 0);
            root = new FileNode[roots.length];
            for (int i = 0; i < roots.length; i++) {
                root[i] = new FileNode(roots[i], 0);
            }
        }catch (SecurityException error) {
            ErrorReporter.report(error);
        }
        return root;
     }

	/**
	 * Constructs a file handle into hierarchy and assigns its depth.
	 * @param file The associated pathname.
	 * @param depth Hierarchy level.
	 */
	public FileNode(File file, int depth) {
		this.file = file;
		this.depth = depth;
	}
    
    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    /**
     * With no display name text, the file system view's name is fetched and kept, so it is looked
     * up only once.
     */
    public final String toString() {
        if (!ErrorReporter.hasText(displayName)) {
            displayName = ErrorReporter.getFileSystemView().getSystemDisplayName(file);
        }
        return displayName;
    }

	public final File getFile() {
		return this.file;
	}
	
    /**
     * Children are cached until markStale, and a reload builds new nodes one level deeper. A null
     * listing returns null and keeps the previous array. After a SecurityException the previous
     * array, possibly null, is returned.
     */
    protected final Object[] loadChildren() {
    
    	if (children != null && !stale) {
    		return children;
    	}
        try {
            File files[];
            // On Windows, nodes at depth 0 and 1 pass false here; all other nodes pass true.
            boolean goUp = depth > 1 || !PlatformConstants.isWindows;
            if ((files = FileRoots.listFilteredFiles(file, 0, goUp)) == null) {
                return null;
            }
            children = new FileNode[files.length];
            if (children != null) {
                for (int i = 0; i < files.length; i++) {
                    children[i] = new FileNode(files[i], depth + 1);
                }
            }
            // Cleared only after a successful reload, so a failed one is retried next time.
            stale = false;
        } catch (SecurityException error) {
            ErrorReporter.report(error);
        }
        return children;
    }

	public final int getDepth() {
		return this.depth;
	}

	/**
	 * Resolved on first use; a null result is looked up again on the next call.
	 */
	public final Icon getIcon() {
        if (icon == null) {
            icon = FileIconCache.resolveIcon(file, true);
        }
		return icon;
	}

	/**
	 * False until loadChildren has filled the children.
	 */
	public final boolean isEmptyFolder() {
    	if (file == null || children == null) {
    		return false;
    	}
        return (children.length == 0);
	}

    /**
     * Any object that is not a FileNode ranks before this one, and a node without a file ranks
     * first. All others follow File's pathname order.
     */
    public final int compareTo(Object anotherFile) {
        if (anotherFile.getClass() != FileNode.class) {
            return 1;
        } 
        if (file == null) {
            return -1;
        }
        return file.compareTo(((FileNode)anotherFile).getFile());
    }
    
    /** 
     * Marks this node is stale; i.e., the file system hierarchy under which
     * this node is located has been changed. Next reference should reload the
     * list of children without using any cached data.
     */
    public final void markStale() {
    	this.stale = true;
    }
}
