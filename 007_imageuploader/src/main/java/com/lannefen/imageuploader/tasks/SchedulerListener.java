/*
 * Listener interface with one no-argument callback, onChanged, and nothing more.
 */
package com.lannefen.imageuploader.tasks;

import java.util.EventListener;

interface SchedulerListener extends EventListener{
    void onChanged(); 
}
