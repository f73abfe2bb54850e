/*
 * Fans out every mouse and mouse-motion event it receives to two ordered listener lists, calling
 * each registered listener in list order with the same event object. Registration ignores null and
 * the multicaster itself, since adding itself would make each dispatch call back into itself
 * without end. Adding the same listener twice is allowed and makes it receive each event twice,
 * while removal loops until every copy is gone.
 */
package com.lannefen.imageuploader.windows.thumblist;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

public final class MouseEventMulticaster implements MouseListener, MouseMotionListener {
    private ArrayList motionListeners = new ArrayList();
    protected ArrayList mouseListeners = new ArrayList();

    MouseEventMulticaster() {
    }    


    public final void addMouseMotionListener(MouseMotionListener i) {
        if (i == this || i == null)
            return;
        motionListeners.add(i);
    }

    public final void removeMouseMotionListener(MouseMotionListener i) {
        if (i == this || i == null)
            return;
        while (motionListeners.remove(i));
    }

    /**
     * Inserts at index 0, so this listener sees each event before every listener already in the
     * list.
     */
    public final void addFirstMouseListener(MouseListener i) {
        if (i == this || i == null) {
            return;
        }
        mouseListeners.add(0, i);        
    }

    public final void addMouseListener(MouseListener i) {
        if (i == this || i == null) {
            return;
        }
        mouseListeners.add(i);        
    }

    public final void removeMouseListener(MouseListener i) {
        if (i == this || i == null) {
            return;
        }
        while (mouseListeners.remove(i));
    }

    /**
     * size() is read again on every pass, so a listener added while an event is being dispatched
     * also receives that same event.
     */
    public final void mouseDragged(MouseEvent e){
        for (int i = 0; i < motionListeners.size(); i++) {
            ((MouseMotionListener)motionListeners.get(i)).mouseDragged(e);
        }        
    }

    public final void mouseMoved(MouseEvent e){
        for (int i = 0; i < motionListeners.size(); i++) {
            ((MouseMotionListener)motionListeners.get(i)).mouseMoved(e);
        } 
    }

    public final void mouseClicked(MouseEvent e){
        for (int i = 0; i < mouseListeners.size(); i++) {
            ((MouseListener)mouseListeners.get(i)).mouseClicked(e);
        } 
    }

    public final void mouseEntered(MouseEvent e){
        for (int i = 0; i < mouseListeners.size(); i++) {
            ((MouseListener)mouseListeners.get(i)).mouseEntered(e);
        } 
        
    }

    public final void mouseExited(MouseEvent e){
        for (int i = 0; i < mouseListeners.size(); i++) {
            ((MouseListener)mouseListeners.get(i)).mouseExited(e);
        } 
    }

    public final void mousePressed(MouseEvent e){
        for (int i = 0; i < mouseListeners.size(); i++) {
            ((MouseListener)mouseListeners.get(i)).mousePressed(e);
        } 
    }

    public final void mouseReleased(MouseEvent e){
        for (int i = 0; i < mouseListeners.size(); i++) {
            ((MouseListener)mouseListeners.get(i)).mouseReleased(e);
        } 
    }
}
