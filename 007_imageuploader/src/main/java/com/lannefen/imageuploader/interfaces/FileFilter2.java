package com.lannefen.imageuploader.interfaces;

import com.lannefen.imageuploader.util.FolderPath;

import java.util.EventListener;

/**
 * Implement FileFilter2 interface if you want perform a filtering items before adding them to the ImageUploader's queue.
 */
public interface FileFilter2 extends EventListener {
   
   /**
    * Returns true if the FolderPath pathname should be added
    * to the queue; false otherwise.
    * @param file FolderPath
    * @return true if the FolderPath pathname should be added
    * to the queue; false otherwise.
    */
   public boolean accept(FolderPath file);
   
}
