/*
 * Drives the retry loop of a Thumbnail's one-shot initialization timer. Each firing calls
 * reattach, then arms a new timer if the control is enabled but still has no current file name,
 * and stops the timer otherwise. When Settings.inlineAttach is set, the work runs on the thread
 * that fired the timer; otherwise it runs on a new thread.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tools.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InitTimerListener implements ActionListener {
    private final Thumbnail thumbnail;

    InitTimerListener(Thumbnail outerThumnail) {
        super();
        thumbnail = outerThumnail;
    }

    public final void actionPerformed(ActionEvent e) {
        Utils.trace("ActionListener initializationTimerListener.actionPerformed");
        Thread t = new Thread(new Runnable() {
            public final void run() {
                Utils.trace("actionPerformed:1");
                thumbnail.reattach();
                Utils.trace("actionPerformed:2");
                // A null or empty file name both count as "not attached yet", so polling repeats
                // every 200 ms (the delay set in startInitTimer) until reattach resolves a file or
                // enabled turns false.
                if (thumbnail.enabled && (Thumbnail.getCurrentFileName(thumbnail) == null || Thumbnail.getCurrentFileName(thumbnail).compareTo("") == 0)) {
                    Utils.trace("actionPerformed:5");
                    thumbnail.stopInitTimer();
                    thumbnail.startInitTimer();
                    Utils.trace("actionPerformed:6");
                }
                else {
                    Utils.trace("actionPerformed:3");
                    thumbnail.stopInitTimer();
                    Utils.trace("actionPerformed:4");
                }
                Utils.trace("actionPerformed:7");
            }
        } );
        if (Settings.inlineAttach) {
            try {
                // Calling run() rather than start() keeps the attach on the Swing Timer's event
                // dispatch thread, and any Exception it throws is logged instead of propagating
                // into the timer.
                t.run();
            }
            catch (Exception ex) {
                Utils.logException(ex);
            }
        }
        else {
            t.start();
        }
    }
}
