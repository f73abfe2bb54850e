/*
 * AWT-wide listener that keeps the latest left-button press on the delegate's list as pressEvent,
 * converted into the list component's coordinates; MouseHandler clears it on release.
 */
package com.lannefen.imageuploader.gui.listviews;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class MouseEventTracker implements AWTEventListener {
   private ViewDelegate delegate;

   MouseEventTracker(ViewDelegate delegate) {
      this.delegate = delegate;
   }

   public final void eventDispatched(AWTEvent event) {
      if(event instanceof MouseEvent) {
         MouseEvent mouseEvent;
         // Button 1 is the left button; other buttons are ignored.
         if((mouseEvent = (MouseEvent)event).getButton() != 1) {
            return;
         }

         // ID 501 is MOUSE_PRESSED.
         if(mouseEvent.getID() == 501 && mouseEvent.getSource() == this.delegate.list) {
            this.delegate.pressEvent = SwingUtilities.convertMouseEvent((Component)mouseEvent.getSource(), mouseEvent, this.delegate.list.getComponent());
         }
      }

   }
}
