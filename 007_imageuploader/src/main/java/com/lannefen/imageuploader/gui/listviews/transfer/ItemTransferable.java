/*
 * Packages the rows dragged from a list view for Swing drag and drop. The constructor pairs each
 * dragged item's file with the view's selected row at the same position and fixes the list of
 * offered flavors. getTransferData then builds the requested form from that list on each call: the
 * holder of source view and items, a list of files, one string of absolute paths, or the row
 * indexes.
 */
package com.lannefen.imageuploader.gui.listviews.transfer;

import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.gui.listviews.ListView;
import com.lannefen.imageuploader.util.KeyValuePair;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * The items dragged from a list view, with a list of (file, view row) pairs, offered in four
 * flavors: the items with their source view, file list, string and indexes.
 */
public final class ItemTransferable extends ArrayList<KeyValuePair<File, Integer>> implements Transferable {
  public static final long serialVersionUID = 1L;
  /**
   * Custom flavor for the row indexes, carried as an Integer array. createFlavor returns null here
   * if the DataFlavor constructor throws.
   */
  public static final DataFlavor indexesFlavor = createFlavor(Integer[].class, "JIU_ITEM_INDEXES");

  private ItemTransferData data;
  private DataFlavor[] flavors;

  /**
   * The items are the source view's selected items, so they pair up in order with its selected
   * rows.
   */
  public ItemTransferable(TransferHandler handler, JComponent source, List items) {
    this.data = new ItemTransferData(source, items);
    // Items and rows are paired by position, and items beyond the number of selected rows get -1.
    // For example, three items with rows {4, 7} give (f0,4), (f1,7), (f2,-1). The cast to ListView
    // throws if the source is some other component.
    int[] rows = ((ListView) source).getSelectedIndices();
    for (int i = 0; i < items.size(); i++) {
      add(new KeyValuePair<File, Integer>(((ThumbnailItem) items.get(i)).getFile(), i < rows.length ? rows[i] : -1));
    }
    // This order is the preference order reported to drop targets, with the item flavor first.
    flavors = new DataFlavor[] {
        ListViewTransferHandler.ITEM_FLAVOR,
        DataFlavor.javaFileListFlavor,
        DataFlavor.stringFlavor,
        indexesFlavor
    };
  }

  public final synchronized DataFlavor[] getTransferDataFlavors() {
    return flavors;
  }

  public final boolean isDataFlavorSupported(DataFlavor flavor) {
    for (int i = 0; i < flavors.length; i++)
      if (flavors[i].equals(flavor)) {
        return true;
      }
    return false;
  }

  public final synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    if (flavor.equals(ListViewTransferHandler.ITEM_FLAVOR)) {
      return data;
    }
    else if (flavor.equals(DataFlavor.javaFileListFlavor)) {
      ArrayList<File> fileList = new ArrayList<File>(size());
      for (KeyValuePair<File, Integer> obj : this) {
        fileList.add(obj.first);
      }
      return fileList;
    }
    else if (flavor.equals(DataFlavor.stringFlavor)) {
      Iterator it = iterator();
      StringBuffer buffer = new StringBuffer();
      KeyValuePair<File, Integer> obj;
      // The first path is written on its own and each later path is preceded by the fixed
      // separator string. n items therefore give n-1 separators, and an empty list gives an empty
      // string.
      if (it.hasNext()) {
        obj = (KeyValuePair<File, Integer>) it.next();
        buffer.append(obj.first.getAbsolutePath());
      }
      while (it.hasNext()) {
        obj = (KeyValuePair<File, Integer>) it.next();
        buffer.append("11111m2n3b4v56ckf8478df99999" + obj.first.getAbsolutePath());
      }
      return buffer.toString();
    }
    else if (flavor.equals(indexesFlavor)) {
      // Indexes come out in list order and include -1 for any item that had no selected row at its
      // position.
      Integer[] indexes = new Integer[size()];
      Iterator it = iterator();
      int i = 0;
      while (it.hasNext()) {
        indexes[i] = ((KeyValuePair<File, Integer>) it.next()).second;
        i++;
      }
      return indexes;
    }
    else
      throw new UnsupportedFlavorException(flavor);
  }
  private static DataFlavor createFlavor(Class<?> c, String s) {
    try {
      // Any failure while building the flavor is caught, and null is returned instead.
      return new DataFlavor(c, s);
    }
    catch (Exception ex) {
      return null;
    } 
  }
}
