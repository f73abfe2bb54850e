/*
 * Global AWT listener that records left-button presses on the delegate's list view, converts each
 * into the coordinates of the list view's component, and stores it as the delegate's pressEvent,
 * which ViewMouseAdapter clears on release.
 */
package com.lannefen.imageuploader.gui.listviews;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class ViewMouseTracker
  implements AWTEventListener
{
  private ViewDelegate delegate;
  
  ViewMouseTracker(ViewDelegate paramViewDelegate)
  {
    this.delegate = paramViewDelegate;
  }
  
  public final void eventDispatched(AWTEvent paramAWTEvent) {
    if ((paramAWTEvent instanceof MouseEvent)) {
      MouseEvent localMouseEvent = (MouseEvent)paramAWTEvent;
      if (localMouseEvent.getButton() != 1) return;
      // 501 is MouseEvent.MOUSE_PRESSED; other event types, and presses on other sources, leave
      // pressEvent untouched.
      if ((localMouseEvent.getID() == 501) && (localMouseEvent.getSource() == this.delegate.listView))
        this.delegate.pressEvent = SwingUtilities.convertMouseEvent((Component)localMouseEvent.getSource(), localMouseEvent, this.delegate.listView.getView());
    }
  }
}
