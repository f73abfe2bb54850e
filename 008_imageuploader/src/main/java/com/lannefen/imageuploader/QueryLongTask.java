package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ScriptRequest;

final class QueryLongTask extends ScriptRequest {
    private QueryLongAction owner;

    QueryLongTask(final QueryLongAction owner) {
        this.owner = owner;
    }

    @Override
    public final Object compute() {
        return owner.applet.mainPanel.getItemWidth(owner.index);
    }
}
