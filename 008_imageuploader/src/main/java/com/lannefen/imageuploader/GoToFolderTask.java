package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ScriptRequest;

final class GoToFolderTask extends ScriptRequest {

    private GoToFolderAction owner;
    
    GoToFolderTask(GoToFolderAction owner) {
        this.owner = owner;
    }
    
    /**
     * Boxes the main panel's answer whether it went to the folder named by the owning action.
     */
    public final Object compute() {
        return new Boolean(owner.applet.mainPanel.goToFolder(owner.name));
    }

}
