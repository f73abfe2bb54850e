/*
 * Async task that asks the applet's main panel whether the flag named by its CheckBooleanAction is
 * set, and returns the answer as a Boolean.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.AsyncTask;

final class UploaderFlagTask extends AsyncTask {

    private CheckBooleanAction owner;
    
    UploaderFlagTask(CheckBooleanAction owner) {
        this.owner = owner;
    }
    
    public final Object compute() {
        return new Boolean(owner.applet.mainPanel.checkFlag(owner.name));
    }

}
