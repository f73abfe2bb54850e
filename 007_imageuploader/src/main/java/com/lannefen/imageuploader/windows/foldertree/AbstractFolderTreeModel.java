/*
 * Supplies the TreeModel plumbing shared by the folder tree models: a fixed root, listener
 * registration, a child index search and structure-change broadcasting. Subclasses supply child
 * loading and counting, and editing is not supported.
 */
package com.lannefen.imageuploader.windows.foldertree;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public abstract class AbstractFolderTreeModel implements TreeModel {

   protected Object root;
   protected EventListenerList listeners = new EventListenerList();

   public AbstractFolderTreeModel(Object root) {
      this.root = root;
   }

   public final Object getRoot() {
      return root;
   }

   public boolean isLeaf(Object node) {
      return (getChildCount(node) == 0);
   }

   public void valueForPathChanged(TreePath path, Object newValue) {
      // We don't do editing, so this is a no-op
   }

   public final int getIndexOfChild(Object parent, Object child) {
      for (int i = 0; i < getChildCount(parent); i++) {
         // Each index is visited, with getChildCount called again on every pass, and -1 is
         // returned on no match. FileNode defines no equals, so a match means the same node
         // instance.
         if (getChild(parent, i).equals(child)) {
            return i;
         }
      }
      return -1;
   }

   public final void addTreeModelListener(TreeModelListener listener) {
      listeners.add(TreeModelListener.class, listener);
   }

   public final void removeTreeModelListener(TreeModelListener listener) {
      listeners.remove(TreeModelListener.class, listener);
   }

   protected final void fireStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
      Object[] listenerList = listeners.getListenerList();
      TreeModelEvent e = null;

      // The raw list alternates class and listener, so stepping back by two visits each listener,
      // the last added first. One event is built lazily and shared by all of them.
      for (int i = listenerList.length-2; i>=0; i-=2) {
         if (listenerList[i] == TreeModelListener.class) {
            if (e == null) {
               e = new TreeModelEvent(source, path, childIndices, children);
            }

            ((TreeModelListener)listenerList[i+1]).treeStructureChanged(e);
         }
      }
   }
}
