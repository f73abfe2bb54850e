package com.lannefen.imageuploader.interfaces;

import com.lannefen.imageuploader.tools.FilePath;

import java.util.EventListener;

/**
 * Implement FileFilter2 interface if you want perform a filtering items before adding them to the ImageUploader's queue.
 */
public interface FileFilter2 extends EventListener {
   
   /**
    * Returns true if the FilePath pathname should be added
    * to the queue; false otherwise.
    * @param file FilePath
    * @return true if the FilePath pathname should be added
    * to the queue; false otherwise.
    */
   public boolean accept(FilePath file);
   
}
