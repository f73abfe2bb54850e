/*
 * Backs the folder tree with a placeholder root whose children, the file system roots, are loaded
 * once and cached. Deeper levels come from each FileNode, which caches its own children until it
 * is marked stale. Non-empty labels override the display names of the first roots by index.
 */
package com.lannefen.imageuploader.windows.foldertree;

import java.util.ArrayList;

import javax.swing.tree.TreePath;

/**
 * The tree model for the folder tree.
 *
 */
public final class FolderTreeModel extends AbstractFolderTreeModel {
   ArrayList labels = new ArrayList();
   Object[] children;

   public FolderTreeModel() {
      super(new Object());
   }

   public FolderTreeModel(Object root) {
      super(root);
   }

   final void setLabels(String[] labels) {
      this.labels.clear();

      if (labels != null) {
         for (int i = 0; i < labels.length; i++) {
            this.labels.add(labels[i]);
         }
      }

      if (this.children != null) {
         // Label i names root i, so extra labels or extra roots are ignored; this updates roots
         // that were loaded before the labels arrived.
         for (int i = 0; i < Math.min(this.children.length, this.labels.size()); i++) {
            if (((String)this.labels.get(i)).length() > 0) {
               ((FileNode)this.children[i]).setDisplayName(this.labels.get(i).toString());
            }
         }
      }
   }

   protected final Object[] loadChildren(Object parent) {
      FileNode node;

      // null counts as the root; the root list is served from the cache once loaded and is never
      // reloaded here.
      if ((parent == null) || (parent == root)) {
         if (children != null) {
            return children;
         }

         children = FileNode.loadRoots();

         if (children != null) {
            for (int i = 0; i < Math.min(children.length, labels.size()); i++) {
               if (((String)labels.get(i)).length() > 0) {
                  ((FileNode)children[i]).setDisplayName(labels.get(i).toString());
               }
            }
         }

         return children;
      } else {
         node = (FileNode)parent;
      }

      return node.loadChildren();
   }

   public final Object getChild(Object parent, int index) {
      return loadChildren(parent)[index];
   }

   public final int getChildCount(Object parent) {
      Object[] children;

      if ((children = loadChildren(parent)) == null) {
         return 0;
      }

      return children.length;
   }

   /**
    * A folder is a leaf only once its children are loaded and empty, so unopened folders keep
    * their expand handle; the root is never a leaf.
    */
   public final boolean isLeaf(Object node) {
      if ((node == null) || (node == root)) {
         return false;
      }

      FileNode fileNode = (FileNode) node;
      return fileNode.isEmptyFolder();
   }

   public final void valueForPathChanged(TreePath path, Object newValue) {
      // We don't do editing, so this is a no-op
   }

   /**
    * Reports the insertion as a structure change of the parent path carrying one index and one
    * child.
    */
   public final void insertChild(TreePath parentPath, FileNode newChild, int newIndex) {
      this.fireStructureChanged(this, parentPath.getPath(), new int[] { newIndex }, new Object[] { newChild });
   }
}
