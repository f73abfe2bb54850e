package com.lannefen.imageuploader;

import com.lannefen.imageuploader.config.LongSetting;

import java.security.PrivilegedAction;

final class UpdateAction implements PrivilegedAction {
    final LongSetting config;
    final String name;
    final boolean enabled;
    final ImageUploader applet;

    UpdateAction(final ImageUploader applet, final LongSetting config, final String name, final boolean enabled)  {
        this.applet = applet;
        this.config = config;
        this.name = name;
        this.enabled = enabled;
    }

    public final Object run() {
        new UpdateTask(this).submitAndWait(applet.settings);
        return null;
    }
}
