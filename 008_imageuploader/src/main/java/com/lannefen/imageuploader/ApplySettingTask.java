/*
 * Applies the owner's text to its LongSetting, reloading the main panel only when enabled and the
 * stored value changed.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ScriptRequest;

final class ApplySettingTask extends ScriptRequest {
    private ApplySettingAction owner;

    ApplySettingTask(final ApplySettingAction action) {
        owner = action;
    }

    @Override
    public final Object compute() {
        // Captured before setValue for the comparison; an unchanged value, say 100 before and
        // after, skips reloadAll.
        final long size = owner.config.getValue();

        owner.config.setValue(owner.name);

        // Reload data only if needed.
        if (owner.enabled && size != owner.config.getValue())
            owner.applet.mainPanel.reloadAll();

        return null;
    }
}
