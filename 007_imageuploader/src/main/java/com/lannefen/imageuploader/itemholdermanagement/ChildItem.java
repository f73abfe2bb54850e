/*
 * File item that always reports itself available, so ItemLimitChecker judges it by the item rules
 * instead of expanding it as a folder. It remembers the group it was last attached to and an
 * optional display-name hint. getBaseName returns the hint when one is set and the file name
 * otherwise, which lets ItemGroup stack prefixes level by level.
 */
package com.lannefen.imageuploader.itemholdermanagement;

import com.lannefen.imageuploader.ItemHolder;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.FilePath;

import java.io.File;

public final class ChildItem extends ItemHolder {
    protected ItemHolder parentItem = null;
    protected String displayName2 = null;
    
    public ChildItem(File rootFolder, FilePath filePath, PropertyManager properties) {
        super(rootFolder, filePath, properties);
    }
    
    public final boolean isAvailable() {
        return true;
    }
    
    public final void onParentChanged(ItemHolder parent) {
        parentItem = parent;
    }
    
    public final ItemHolder getParent() {
        return parentItem;
    }
    
    public final void setDisplayNameHint(String newName) {
        displayName2 = newName;
    }
    
   public final String getBaseName() {
      if (displayName2 == null) {
         return getFile().getName();
      } else {
         return displayName2;
      }
   }
}
