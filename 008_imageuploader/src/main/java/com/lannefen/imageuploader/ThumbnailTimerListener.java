/*
 * Timer callback that retries attaching the thumbnail to its parent on each tick. Because of
 * short-circuiting, pollState is only incremented when attachToParent returns false.
 */
package com.lannefen.imageuploader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ThumbnailTimerListener implements ActionListener {
    private Thumbnail thumbnail;

    ThumbnailTimerListener(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final void actionPerformed(ActionEvent event) {
        // stop polling once attached or after 200 ticks
        if(this.thumbnail.attachToParent() || ++this.thumbnail.pollState > 200) {
            this.thumbnail.timer.stop();
            this.thumbnail.onPollingFinished(-1);
        }

    }
}
