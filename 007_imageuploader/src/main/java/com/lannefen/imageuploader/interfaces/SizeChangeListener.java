/*
 * Listener for view geometry changes: reset, size, position, scroll deltas, and the selection
 * origin with a flag telling whether any selection exists.
 */
package com.lannefen.imageuploader.interfaces;

import java.util.EventListener;

public interface SizeChangeListener extends EventListener {

   public void onReset();
   
   public void onSizeChanged(int width, int height);
   
   public void onPositionChanged(int left, int top);
   
   public void onScroll(int deltaX, int deltaY);
   
   public void onSelectionChanged(int selectLeft, int selectTop, boolean hasSelection);
}
