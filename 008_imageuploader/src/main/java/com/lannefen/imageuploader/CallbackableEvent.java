/*
 * Lists the four script callback events and resolves a name to one of them, ignoring case and
 * surrounding whitespace; any other name throws IllegalArgumentException.
 */
package com.lannefen.imageuploader;

public enum CallbackableEvent {
    BeforeUpload,
    BeforePackageUpload,
    AfterPackageUpload,
    BeforeSendRequest;

    static CallbackableEvent fromName(String name) {
        CallbackableEvent[] events = values();
        int count = events.length;

        for(int i = 0; i < count; ++i) {
            CallbackableEvent event = events[i];
            if(event.name().equalsIgnoreCase(name.trim())) {
                return event;
            }
        }

        throw new IllegalArgumentException("Unknown CallbackableEvent: " + name);
    }
}
