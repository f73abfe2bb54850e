/*
 * Adds one to, or subtracts one from, the Queued counter of the upload-registry node for a folder
 * path, creating the node when missing. UploadQueue posts it to the Swing event thread whenever an
 * item enters or leaves the queue.
 */
package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.tree.CounterType;
import com.lannefen.imageuploader.tree.TreeNode;

final class QueuedNotifier implements Runnable {
   private String path;
   private boolean added;
   private UploadQueue owner;

   QueuedNotifier(UploadQueue newOwner, String newPath, boolean isAdded) {
      this.owner = newOwner;
      this.path = newPath;
      this.added = isAdded;
   }

   public final void run() {
      TreeNode node = this.owner.context.getUploadRegistry().getOrAddNode(this.path);
      node.adjustCounter(CounterType.Queued, this.added ? 1 : -1);
   }
}
