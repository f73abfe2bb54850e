package com.lannefen.imageuploader.interfaces;

/**
 * The basic item filter's interface.
 */
public interface ItemFilterListener extends FileFilter2 {
   
   /**
    * Adds a filter's implementation.
    * @param vetoFilter a filter.
    */
   public void addVetoListener(FileFilter2 vetoFilter);
}
