/*
 * Single-method listener that receives an ImageEntry together with the count passed alongside it.
 */
package com.lannefen.imageuploader.interfaces;

import com.lannefen.imageuploader.ImageEntry;

import java.util.EventListener;

public interface ItemProcessedListener extends EventListener {
   public void onItemProcessed(
            ImageEntry itemBase,
            int countInSet);
}
