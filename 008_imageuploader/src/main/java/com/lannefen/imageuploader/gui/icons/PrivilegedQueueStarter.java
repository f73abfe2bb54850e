/*
 * Starts a QueueRunner with the owning queue's configuration, so that DownloadQueue.refresh can
 * run it inside AccessController.doPrivileged.
 */
package com.lannefen.imageuploader.gui.icons;

import java.security.PrivilegedAction;

final class PrivilegedQueueStarter implements PrivilegedAction {
    final DownloadQueue  owner;

    PrivilegedQueueStarter(DownloadQueue owner) {
        this.owner = owner;
    }

    public final Object run() {
        (new QueueRunner(this)).start(owner.propertyHolder);
        return null;
    }

}
