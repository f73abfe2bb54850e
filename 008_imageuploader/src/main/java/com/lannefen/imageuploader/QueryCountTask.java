package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ScriptRequest;

final class QueryCountTask extends ScriptRequest {
    private QueryCountAction owner;

    QueryCountTask(final QueryCountAction owner) {
        this.owner = owner;
    }

    @Override
    public final Object compute() {
        return owner.applet.mainPanel.getItemHeight(owner.index);
    }
}
