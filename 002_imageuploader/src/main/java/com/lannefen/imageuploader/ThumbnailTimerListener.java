/*
 * On each timer tick, tries to attach the thumbnail to its parent. The timer stops once attaching
 * succeeds or after more than 200 failed ticks, and timerTicks is then set to -1. Ticks are
 * counted only when attaching fails.
 */
package com.lannefen.imageuploader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ThumbnailTimerListener implements ActionListener {
    private Thumbnail thumbnail;

    ThumbnailTimerListener(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        if (thumbnail.attachToParent() || ++thumbnail.timerTicks > 200) {
            thumbnail.timer.stop();
            thumbnail.timerTicks = -1;
        }
    }
}
