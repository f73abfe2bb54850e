/*
 * Handles drag and drop for thumbnail views backed by a ThumbnailListModel. On export it packs the
 * selected items' file names and model indexes, tagged with the list id and the owning document
 * key. On import it compares those tags with its own model to choose between three actions:
 * reordering within the list, adding from the same document's session, or loading files dropped
 * from elsewhere. Dropped files come either from a Java file list or from text split into paths.
 */
package com.lannefen.imageuploader.windows;

import com.lannefen.imageuploader.AttachedControl;
import com.lannefen.imageuploader.ImageSession;
import com.lannefen.imageuploader.tools.AppConfig;
import com.lannefen.imageuploader.tools.ErrorLogger;
import com.lannefen.imageuploader.tools.ImageIndexPair;
import com.lannefen.imageuploader.windows.thumblist.ThumbnailGridView;
import com.lannefen.imageuploader.windows.thumblist.ThumbnailListView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

public final class ThumbnailTransferHandler extends TransferHandler {
   public static final long serialVersionUID = 1L;
   private ThumbnailListModel model;
   /**
    * When false, canImport refuses every drop, so the handler acts only as a drag source.
    */
   private boolean acceptsImport;

   public ThumbnailTransferHandler(ThumbnailListModel model, boolean acceptsImport) {
      this.acceptsImport = acceptsImport;
      this.model = model;
   }

   @Override
   public final int getSourceActions(JComponent component) {
      // 1 is TransferHandler.COPY, the only action offered when dragging out.
      return 1;
   }

   @Override
   public final boolean canImport(JComponent component, DataFlavor[] flavors) {
      // Accepts a drop if any offered flavor is a file list or plain text; only these two flavors
      // are checked here.
      if (this.acceptsImport) {
         DataFlavor[] flavorArray = flavors;
         int length = flavors.length;

         for(int i = 0; i < length; ++i) {
            DataFlavor flavor = flavorArray[i];
            if (flavor.equals(DataFlavor.javaFileListFlavor)) {
               return true;
            }

            if (flavor.equals(DataFlavor.stringFlavor)) {
               return true;
            }
         }
      }

      return false;
   }

   @Override
   protected final Transferable createTransferable(JComponent component) {
      if (!(component instanceof ThumbnailListView) && !(component instanceof ThumbnailGridView)) {
         throw new RuntimeException("Internal error.");
      } else {
         ThumbnailTransferable transferable = null;
         AttachedControl[] selected;
         // With an empty selection no transferable is built, and null is returned.
         if ((selected = this.model.getSelectedItems()).length > 0) {
            transferable = new ThumbnailTransferable(this.model.getListId(), this.model.getContext().getSession().getDocument().getKey());

            for(int i = 0; i < selected.length; ++i) {
               int index;
               // Each selected item must be found in the model's index lookup. A negative result
               // means the selection and the lookup disagree, and the drag is aborted.
               if ((index = this.model.getIndexLookup().indexOf(selected[i], (byte)1)) < 0) {
                  throw new RuntimeException("Internal error. Unexpected index value.");
               }

               transferable.add(new ImageIndexPair(selected[i].getFileName(), new Integer(index)));
            }
         }

         return transferable;
      }
   }

   @Override
   public final boolean importData(JComponent component, Transferable transferable) {
      int loadMode = this.model.getLoadMode();
      boolean imported = false;
      boolean sameOwner = false;
      boolean sameList = false;

      try {
         // sameOwner is set when the drop carries the key of this model's document. sameList also
         // requires the same list id, so a matching list id from another document does not count.
         if (transferable.isDataFlavorSupported(ThumbnailTransferable.OWNER_FLAVOR) && transferable.getTransferData(ThumbnailTransferable.OWNER_FLAVOR).equals(this.model.getContext().getSession().getDocument().getKey())) {
            sameOwner = true;
         }

         if (sameOwner && transferable.isDataFlavorSupported(ThumbnailTransferable.LIST_ID_FLAVOR) && transferable.getTransferData(ThumbnailTransferable.LIST_ID_FLAVOR).equals(new Integer(this.model.getListId()))) {
            sameList = true;
         }

         Integer[] indexes;
         // Same list: the carried indexes are unboxed and passed to moveItems, which reorders the
         // items rather than adding them.
         if (sameList) {
            indexes = (Integer[])transferable.getTransferData(ThumbnailTransferable.INDEX_FLAVOR);
            int[] indexArray = new int[indexes.length];

            for(int i = 0; i < indexes.length; ++i) {
               indexArray[i] = indexes[i];
            }

            this.model.moveItems(indexArray, loadMode);
         } else {
            AttachedControl[] controls;
            ImageSession session;
            // Same document, different list: controls are built from every item in the session's
            // image list.
            if (sameOwner) {
               session = this.model.getContext().getSession().sessionInfo;
               controls = ErrorLogger.listToAttachedControls(session.imageList.getItems());
               this.model.addItems(controls, loadMode, 2);
            } else {
               // Foreign source: the dropped paths are turned into controls for this model's
               // context.
               File[] files = getFiles(transferable);
               controls = ErrorLogger.toAttachedControls(files, null, this.model.getContext());
               this.model.addItems(controls, loadMode, 2);
            }
         }

         // Reached only when no flavor or IO exception was thrown; either of those exceptions
         // leaves the result false.
         imported = true;
      } catch (UnsupportedFlavorException e) {
      } catch (IOException e) {
      }

      return imported;
   }

   /**
    * Tries the file-list flavor first and falls back to text only when that yields null. Returns
    * null when neither gives files.
    */
   private static File[] getFiles(Transferable transferable) {
      File[] files = null;
      if ((files = getFilesFromList(transferable)) == null) {
         files = getFilesFromString(transferable);
      }

      return files;
   }

   private static File[] getFilesFromString(Transferable transferable) {
      File[] files = null;
      if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
         try {
            String text;
            // Null or empty text throws, and the catch below logs it, so the method returns null.
            if ((text = (String)transferable.getTransferData(DataFlavor.stringFlavor)) != null && text.length() >= 1) {
               String[] paths;
               if (AppConfig.newlineSeparated) {
                  // One entry per line; the path follows the first ':'
                  String[] lines = text.split("\n");
                  paths = new String[lines.length];

                  for(int i = 0; i < lines.length; ++i) {
                     // The text after the first ':' is kept. Example:
                     // "file:/tmp/a.jpg" gives "/tmp/a.jpg". trim also drops the trailing CR.
                     paths[i] = lines[i].substring(lines[i].indexOf(':') + 1);
                     // A line with no ':' is kept whole, since indexOf returns -1 and substring
                     // then starts at 0.
                     lines[i] = paths[i].trim();
                     if (lines[i].endsWith("\r")) {
                        lines[i] = lines[i].substring(0, lines[i].length() - 1);
                     }
                  }

                  paths = lines;
               } else {
                  // Otherwise the text is split on a fixed multi-character separator, taken as a
                  // regular expression, and each piece is used as a path unchanged and untrimmed.
                  paths = text.split("11111m2n3b4v56ckf8478df99999");
               }

               ArrayList list = new ArrayList();

               for(int i = 0; i < paths.length; ++i) {
                  try {
                     // A path that fails to become a File is logged and skipped, so the result can
                     // hold fewer entries than there were pieces.
                     File file = new File(paths[i]);
                     list.add(file);
                  } catch (Exception e) {
                     ErrorLogger.logError(e);
                  }
               }

               File[] result = new File[list.size()];
               files = (File[])list.toArray(result);
            } else {
               throw new RuntimeException("Unexpected error. Cannot extract filenames from DnD transfer object.");
            }
         } catch (Throwable e) {
            ErrorLogger.logError(e);
         }
      }

      return files;
   }

   private static File[] getFilesFromList(Transferable transferable) {
      File[] files = null;
      if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
         try {
            // Any failure, such as toArray throwing on a list element that is not a File, is
            // logged and leaves the result null, so the text fallback is tried next.
            List list = (List)transferable.getTransferData(DataFlavor.javaFileListFlavor);
            files = (File[])list.toArray(new File[list.size()]);
         } catch (Throwable e) {
            ErrorLogger.logError(e);
         }
      }

      return files;
   }

   @Override
   public final Icon getVisualRepresentation(Transferable transferable) {
      // No drag image is supplied.
      return null;
   }
}
