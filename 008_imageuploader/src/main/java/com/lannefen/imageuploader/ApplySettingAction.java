/*
 * Packs a LongSetting, the text to apply and a reload flag into an ApplySettingTask, runs it
 * through submitAndWait, and returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.config.LongSetting;

import java.security.PrivilegedAction;

final class ApplySettingAction implements PrivilegedAction {
    final LongSetting config;
    final String name;
    /**
     * If false, the task still updates the setting but does not reload the panel.
     */
    final boolean enabled;
    final ImageUploader applet;

    ApplySettingAction(final ImageUploader applet, final LongSetting config, final String name, final boolean enabled)  {
        this.applet = applet;
        this.config = config;
        this.name = name;
        this.enabled = enabled;
    }

    public final Object run() {
        new ApplySettingTask(this).submitAndWait(applet.settings);
        return null;
    }
}
