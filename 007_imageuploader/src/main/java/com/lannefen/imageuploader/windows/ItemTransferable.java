package com.lannefen.imageuploader.windows;

import com.lannefen.imageuploader.tools.ObjectPair;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

/**
 * A list of (file, index) pairs offered in five flavors: file list, string, indexes, pane type and
 * instance id.
 */
public final class ItemTransferable extends ArrayList<ObjectPair<File, Integer>> implements Transferable {
  public static final long serialVersionUID = 1L;
  public static final DataFlavor indexesFlavor = createFlavor(Integer[].class, "JIU_ITEM_INDEXES");
  public static final DataFlavor paneTypeFlavor = createFlavor(Integer.class, "JIU_PANE_TYPE");
  public static final DataFlavor instanceUidFlavor = createFlavor(UUID.class, "JIU_INSTANCE_UID");

  private int paneType;
  private UUID instanceUid;
  private DataFlavor[] flavors;

  public ItemTransferable(int paneType, UUID instanceUid) {
    this.paneType = paneType;
    this.instanceUid = instanceUid;
    flavors = new DataFlavor[] {
        DataFlavor.javaFileListFlavor,
        DataFlavor.stringFlavor,
        indexesFlavor,
        paneTypeFlavor,
        instanceUidFlavor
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
    if (flavor.equals(DataFlavor.javaFileListFlavor)) {
      ArrayList<File> fileList = new ArrayList<File>(size());
      for (ObjectPair<File, Integer> obj : this) {
        fileList.add(obj.first);
      }
      return fileList;
    }
    else if (flavor.equals(DataFlavor.stringFlavor)) {
      Iterator it = iterator();
      StringBuffer buffer = new StringBuffer();
      ObjectPair<File, Integer> obj;
      if (it.hasNext()) {
        obj = (ObjectPair<File, Integer>) it.next();
        buffer.append(obj.first.getAbsolutePath());
      }
      while (it.hasNext()) {
        obj = (ObjectPair<File, Integer>) it.next();
        // The first path is written bare, and each later path is prefixed by the fixed separator.
        // So n files give n-1 separators, and an empty list gives an empty string.
        buffer.append("11111m2n3b4v56ckf8478df99999" + obj.first.getAbsolutePath());
      }
      return buffer.toString();
    }
    else if (flavor.equals(indexesFlavor)) {
      Integer[] indexes = new Integer[size()];
      Iterator it = iterator();
      int i = 0;
      while (it.hasNext()) {
        // The indexes are in list order, parallel to the file list flavor.
        indexes[i] = ((ObjectPair<File, Integer>) it.next()).second;
        i++;
      }
      return indexes;
    }
    else if (flavor.equals(paneTypeFlavor)) {
      return new Integer(paneType);
    }
    else if (flavor.equals(instanceUidFlavor)) {
      // Returned as is, so a receiver can compare it with its own id.
      return instanceUid;
    }
    else
      throw new UnsupportedFlavorException(flavor);
  }
  /**
   * Returns null instead of throwing when the flavor cannot be built.
   */
  private static DataFlavor createFlavor(Class<?> c, String s) {
    try {
      return new DataFlavor(c, s);
    }
    catch (Exception ex) {
      return null;
    } 
  }
}
