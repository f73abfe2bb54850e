package com.lannefen.imageuploader.tree;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.Pair;

import org.apache.http.params.HttpParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * Folder tree made of root nodes keyed by their paths. Each node keeps
 * counters of its files and its child folders.
 */
public class FolderTree {
	UploaderConfig settings;
	private Hashtable nodes;

	public FolderTree(UploaderConfig settings) {
		this.nodes = new Hashtable();

		this.settings = settings;
	}

	/**
	 * Finds the root node whose path is the longest prefix of the given path.
	 *
	 * @return Node or null.
	 */
	private TreeNode findNode(String path) {
		TreeNode foundNode = null;

		// only prefixes longer than one character are considered
		int currentMaxMatch = 1;

		for (Enumeration enn = this.nodes.keys(); enn.hasMoreElements(); ) {
			String nodePath = (String) enn.nextElement();

			int matchLength = 0;

			// A longer path must go on with a separator there: "/a/b2" does not lie under "/a/b".
			if (path.startsWith(nodePath) && (path.length() == nodePath.length()
					|| nodePath.endsWith(File.separator) || path.charAt(nodePath.length()) == File.separatorChar))
				matchLength = nodePath.length();

			if (matchLength > currentMaxMatch) {
				currentMaxMatch = matchLength;
				foundNode = (TreeNode) nodes.get(nodePath);
			}
		}

		return foundNode;
	}

	/**
	 * Searches for a node with the
	 * given path. If not a found, null is returned.
	 *
	 * @param path Node path.
	 * @return Node or null.
	 */
	public final TreeNode getNode(String path) {
		TreeNode foundNode = null;

		if ((foundNode = this.findNode(path)) != null) {
			Pair res = foundNode.resolve(FolderTree.splitPath(foundNode.path, path), 0);

			if (((String[]) res.second).length == 0)
				foundNode = (TreeNode) res.first;
			else
				foundNode = null;
		}

		return foundNode;
	}

	/**
	 * Searches for a node with the
	 * given path. If not a found, such node is added.
	 *
	 * @param path Node path.
	 * @return Node.
	 */
	public final TreeNode getOrAddNode(String path) {
		TreeNode foundNode = null;

		if ((foundNode = this.findNode(path)) != null)
			foundNode = foundNode.ensurePath(FolderTree.splitPath(foundNode.path, path), 0);
		else {
			if (path.endsWith(File.separator))
				path = path.substring(0, path.length() - 1);

			foundNode = new TreeNode(this, path);
			this.nodes.put(path, foundNode);
		}

		return foundNode;
	}

	/**
	 * Adds a node for an already scanned folder unless the path is
	 * already known.
	 */
	public final void addSyntheticNode(String path, int numFiles, ArrayList subnodes) {
		TreeNode node = null;

		if ((node = getNode(path)) != null)
			return;

		node = new TreeNode(this, path, numFiles, subnodes);
		nodes.put(path, node);
	}

	/**
	 * Removes node with the
	 * given path.
	 *
	 * @param path Node path.
	 */
	public final void removeNode(String path) {
		TreeNode foundNode = null;

		if ((foundNode = this.findNode(path)) != null) {
			String[] resolved;

			if ((resolved = FolderTree.splitPath(foundNode.path, path)).length == 0)
				this.nodes.remove(foundNode.path);
			else
				foundNode.removeChild(ExceptionLogger.subArray(resolved, 0, resolved.length - 1), 0, resolved[resolved.length - 1]);
		}
	}

	public final void clear() {
		nodes.clear();
	}

	final TreeNode detachNode(String path) {
		for (Enumeration enn = nodes.keys(); enn.hasMoreElements(); ) {
			String nodePath = (String) enn.nextElement();
			String a = nodePath;
			String b = path;

			if (a.endsWith(File.separator) && !b.endsWith(File.separator))
				b += File.separator;
			else if (!a.endsWith(File.separator) && b.endsWith(File.separator))
				a += File.separator;

			if (a.equals(b))
				return (TreeNode) nodes.remove(nodePath);
		}

		return null;
	}

	/**
	 * Strips the node path from the given path
	 * and splits the remaining part by path separator.
	 */
	static String[] splitPath(String nodePath, String path) {
		String partialPath = path.substring(nodePath.length());

		if (partialPath.startsWith(File.separator))
			partialPath = partialPath.substring(1);

		String[] items = partialPath.split(Pattern.quote(File.separator));

		if (items.length == 1 && items[0].equals(""))
			items = new String[0];

		return items;
	}

	private FolderTree() {
	}

	public static boolean handlesAuthentication(HttpParams params) {
		if (params == null)
			throw new IllegalArgumentException("HTTP parameters may not be null");

		return params.getBooleanParameter("http.protocol.handle-authentication", true);
	}
}
