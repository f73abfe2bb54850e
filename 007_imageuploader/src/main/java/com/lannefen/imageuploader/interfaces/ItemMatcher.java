package com.lannefen.imageuploader.interfaces;

/**
 * Takes any Object, so implementations must check its type themselves.
 */
public interface ItemMatcher {
   /**
    * Checks an object against the filter.
    * @param param object to compare to the filter.
    * @return true if it matches the filter; false otherwise.
    */    
    public boolean matches(Object param);
}
