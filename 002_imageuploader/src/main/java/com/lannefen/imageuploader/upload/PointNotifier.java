/*
 * Forwards a point to a PointerEventSink as dispatch(index, x, y, stats), reading the index from a
 * ValueHolder that must hold an Integer and passing zeroed TransferStats.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.util.ValueHolder;

public class PointNotifier {
  
  final PointerEventSink handler;
  final ValueHolder indexValue;
  
  public void notifyPoint(float x, float y) {
    handler.dispatch(((Integer) indexValue.value).intValue(), x, y, new TransferStats(0, 0, 0L, 0L));
  }

  PointNotifier(final ResultDispatcher td, final PointerEventSink i, final ValueHolder value) {
    handler = i;
    indexValue = value;
  }

}
