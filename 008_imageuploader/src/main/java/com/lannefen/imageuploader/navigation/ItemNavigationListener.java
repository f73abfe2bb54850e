package com.lannefen.imageuploader.navigation;

import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.util.FolderPath;

/**
 * A navigation listener that is also told which item of the folder to show, when the uploader
 * navigates to the folder of an item.
 */
public interface ItemNavigationListener extends NavigationListener {
    void navigateToItem(FolderPath path, ThumbnailItem item);
}
