package com.lannefen.imageuploader.navigation;

import com.lannefen.imageuploader.util.FolderPath;

/**
 * A pane that follows the folder the uploader navigates to. UploaderCore.navigateTo hands the
 * path to each registered listener.
 */
public interface NavigationListener {
    void navigate(FolderPath path);
}
