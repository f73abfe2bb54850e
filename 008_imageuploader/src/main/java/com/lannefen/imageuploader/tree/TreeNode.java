package com.lannefen.imageuploader.tree;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.FileListing;
import com.lannefen.imageuploader.util.ListingMode;
import com.lannefen.imageuploader.util.Pair;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Tree node.
 */

public class TreeNode {
	public String path;
	private FolderTree tree;
	private Hashtable children;
	private int[] counters;
	private boolean loaded = false;

	TreeNode(FolderTree tree, String path) {
		this(tree, path, false);
	}

	private TreeNode(FolderTree tree, String path, boolean lazy) {
		this.children = new Hashtable();
		this.counters = new int[] { 0, 0, 0 };
		this.tree = tree;
		this.path = path;

		if (lazy == false)
			loadChildren();
	}

	TreeNode(FolderTree tree, String path, int numFiles, ArrayList subnodes) {
		this.children = new Hashtable();
		this.counters = new int[] { 0, 0, 0 };
		this.tree = tree;
		this.path = path;

		this.counters[CounterType.Allowed.ordinal()] = numFiles;
		this.loaded = true;

		for (Iterator iterator = subnodes.iterator(); iterator.hasNext();) {
			String nodePath = (String)iterator.next();
			TreeNode node =
				tree.detachNode(nodePath);

			if (node == null)
				throw new IllegalStateException(
						"That shouldn't happen to synthetic nodes. Their children should be already in place");

			String[] misc = FolderTree.splitPath(path, nodePath);
			children.put(misc[0], node);
		}
	}

	private void loadChildren() {
		if (loaded)
			return;

		loaded = true;

		File[] items = FileListing.listFiles(new File(path),
				ListingMode.FoldersAndFiles, false);

		for (int i = 0; i < items.length; i++) {
			File item = items[i];

			if (ExceptionLogger.isDirectory(item)) {
				TreeNode child = tree.detachNode(item.getAbsolutePath());

				if (child == null)
					child = new TreeNode(tree, item.getAbsolutePath(), true);

				children.put(item.getName(), child);
			} else {
				ImageEntry fe = new ImageEntry
					(item, tree.settings);

				if (fe.isValid()) {
					counters[CounterType.Allowed.ordinal()]++;
				}
			}
		}
	}

	/**
	 * Walks down the children along the given steps, loading nodes as
	 * needed. Returns a pair of the deepest node reached and the steps
	 * that could not be resolved. If the second is an empty array, the
	 * path corresponds to the first node.
	 */
	final Pair resolve(String[] splitPath, int index) {
		TreeNode currentNode = this;

		while (index < splitPath.length) {
			if (currentNode.loaded == false)
				currentNode.loadChildren();

			TreeNode nextNode = (TreeNode) currentNode.children.get
				(splitPath[index]);

			if (nextNode == null)
				break;

			currentNode = nextNode;
			index++;
		}

		return new Pair(currentNode, ExceptionLogger.subArray(splitPath, index,
					splitPath.length));
	}

	/**
	 * Creates all missing folders along the given path.
	 *
	 * The created nodes load their children immediately.
	 */
	final TreeNode ensurePath(String[] splitPath, int index) {
		Pair res = resolve(splitPath, 0);

		while (((String[]) res.second).length != 0) {
			String path = ((TreeNode) res.first).path;

			if (!path.endsWith(File.separator))
				path += File.separator;

			path += ((String[]) res.second)[0];

			((TreeNode) res.first).children.put(((String[]) res.second)[0],
					new TreeNode(((TreeNode) res.first).tree, path, false));

			res = ((TreeNode) res.first).resolve(((String[]) res.second), 0);
		}

		return (TreeNode) res.first;
	}

	final void removeChild(String[] splitPath, int index, String name) {
		Pair res = resolve(splitPath, 0);

		if (((String[]) res.second).length == 0)
			((TreeNode) res.first).children.remove(name);
	}

	/**
	 * @return Returns true if the node and all its descendants are loaded
	 * and their counter of the given kind equals zero for Allowed, or the
	 * Allowed counter for other kinds.
	 */
	private boolean allChildrenMatch(CounterType kind) {
		if (loaded == false)
			return false;

		int target = 0;

		if (kind != CounterType.Allowed)
			target = counters[CounterType.Allowed.ordinal()];

		if (counters[kind.ordinal()] == target) {
			for (Iterator iter = children.values().iterator(); iter.hasNext();) {
				if (!((TreeNode) iter.next()).allChildrenMatch(kind))
					return false;
			}

			return true;
		} else
			return false;
	}

	/* If this method is called on a node before its children are
	 * loaded, they are not loaded here and false is returned.
	 */
	public final boolean isAllowed() {
		return this.allChildrenMatch(CounterType.Allowed);
	}

	public final boolean isQueued() {
		return this.allChildrenMatch(CounterType.Queued);
	}

	public final void adjustCounter(CounterType kind, int delta) {
		loadChildren();

		int index = kind.ordinal();

		if (delta < 0) {
			if ((delta * -1) > counters[index])
				ExceptionLogger.logWarning("warning: attempted to " +
						"decrease " + kind + " counter to less than zero.");
		}

		counters[index] = Math.max(0, counters[index] + delta);
	}

	/**
	 * Copies the given object through its public clone method.
	 *
	 * @return null for null, otherwise the clone.
	 * @throws CloneNotSupportedException if the object is not Cloneable
	 *               or its clone method throws it.
	 */
	public static Object cloneValue(Object obj) throws CloneNotSupportedException {
		if (obj == null)
			return null;

		if (obj instanceof Cloneable) {
			Object result;
			Class objClass = obj.getClass();

			Method methodClone;

			try {
				methodClone = objClass.getMethod("clone", new Class[0]);
			} catch (NoSuchMethodException ex) {
				throw new NoSuchMethodError(ex.getMessage());
			}

			try {
				result = methodClone.invoke(obj, new Object[0]);
			} catch (InvocationTargetException ex) {
				Throwable th = ex.getCause();

				if (th instanceof CloneNotSupportedException) {
					throw (CloneNotSupportedException) th;
				} else {
					throw new Error("Unexpected exception", th);
				}
			} catch (IllegalAccessException ex) {
				throw new IllegalAccessError(ex.getMessage());
			}

			return result;
		}

		throw new CloneNotSupportedException();
	}

	private TreeNode() {
	}
}
