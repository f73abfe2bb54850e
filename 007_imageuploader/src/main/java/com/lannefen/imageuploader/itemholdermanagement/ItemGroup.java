/*
 * Represents a folder whose images are gathered into one flat children list. loadChildren shows a
 * progress dialog and walks the folder. When recursive, each subfolder is loaded first and its
 * items are moved up; then this folder's own images are added if the ItemLimitChecker accepts
 * them. Every collected item gets this group as parent and a prefixed display-name hint. A stop
 * keeps what was collected, while a cancel discards the list.
 */
package com.lannefen.imageuploader.itemholdermanagement;

import com.lannefen.imageuploader.ItemHolder;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.FilePath;
import com.lannefen.imageuploader.tools.FileRoots;

import java.io.File;
import java.util.ArrayList;

public final class ItemGroup extends ItemHolder {
   private boolean recursive = true;
   private ArrayList children = null;
   
   /**
    * Copying from another ItemGroup shares its children list object and recursive flag, so later
    * changes to that list, including clear in initTasks, affect both groups.
    */
   public ItemGroup(ItemHolder item) {
      super(item);
      folder = true;

      if (item instanceof ItemGroup) {
         children = ((ItemGroup)item).children;
         recursive = ((ItemGroup)item).recursive;
      } else {
         recursive = getProperties().isRecursive();
      }
   }
   
   public ItemGroup(File rootFolder, FilePath relativeItemPath, PropertyManager properties) {
      super(rootFolder, relativeItemPath, properties);
      folder = true;
      recursive = getProperties().isRecursive();
   }
   
   public ItemGroup(File fullItemPath, PropertyManager properties) {
      super(fullItemPath, properties);
      folder = true;
      recursive = getProperties().isRecursive();
   }
   
   public final boolean isAvailable() {
      return false;
   }
   
   /**
    * Uses a checker with counters at -1, so only the progress dialog can stop or skip items. Since
    * loadChildren returns early on a non-empty list, this loads only when the list is null or
    * empty.
    */
   public final void reloadChildren() {
	      loadChildren(new ItemLimitChecker(getProperties()));
	   }
	
   /**
    * Init children array and insert children
    * Note. Call loadChildren method only once. 
    * @return true if children loaded; false otherwise
    */

   public final boolean loadChildren(ItemLimitChecker limitCheker) {
	      if(children != null && children.size() > 0) 
	         return true;
	      
	      children = new ArrayList();
	      ErrorReporter.showProgress(properties);
	      boolean result = loadItemsRecursive(limitCheker);
	      // A walk that succeeded but found nothing is reported as false, the same as a cancel.
	      if(result && children.size() == 0) result = false;
	      ErrorReporter.hideProgress();
	      return result;
	   }
   
   private boolean loadItemsRecursive(ItemLimitChecker limitCheker) {
	   
      String groupName = getFile().getName();
	   // Prefix for display-name hints: this group's name followed by a fixed marker string.
	   String beginZerosGroup = groupName + "11111m2n3b4v56ckf8478df99999";
		ItemGroup subFolder = null;
		ChildItem imageItem = null;
		FilePath folder = new FilePath(getFile());
		
		
		if(children == null) children = new ArrayList();
		
		//Добавляем папки
		ArrayList arrayFolders = null; 

		// Subfolders are visited only when recursive, and their items are loaded before this
		// folder's own images.
		if(recursive && (arrayFolders = FileRoots.listDirectoryItems(folder,properties)) != null) {

			for(int i = 0; i < arrayFolders.size(); i++) {
				ItemGroup curFolder = (ItemGroup)arrayFolders.get(i);
				// Calls loadItemsRecursive directly, so a nested folder neither opens another
				// progress dialog nor short-circuits on existing children.
				if(curFolder != null) {
					//Recursive loading items from subdirectory (folder)
			        boolean folderLoaded = curFolder.loadItemsRecursive(limitCheker);

				    if(folderLoaded) {
					   //Add children of folder to current 
					   for(int j = 0; j < curFolder.children.size(); j++) {
						   // Moved items are re-parented here and get this group's prefix on top
						   // of the subfolder's: x.jpg in subfolder B of group A ends as
						   // A+marker+B+marker+x.jpg, since a ChildItem's base name is its current
						   // hint.
						   children.add(curFolder.children.get(j));
						   ((ItemHolder)children.get(children.size() - 1)).setDisplayNameHint(new String(beginZerosGroup + ((ItemHolder)curFolder.children.get(j)).getBaseName()));
						   ((ItemHolder)children.get(children.size() - 1)).onParentChanged(this);
					   }
                    
					   if(limitCheker.getResultCode() == 1) { //interrupted
                                           return (children.size() != 0);				
					   }
				   } //end if folder loaded
				   else {
					   // A cancel clears this list and returns false, so every enclosing level
					   // also sees code 2 and clears its list.
					   if(limitCheker.getResultCode() == 2) { //canceled
						   initTasks();
						   return false;
					   }
					   if(limitCheker.getResultCode() == 1) { //interrupted
                                           return (children.size() != 0);
					   }
				   }
				}	 //end if curFolder != null
									
			}
		}
		
		//Добавляем картинки из папки

		ArrayList arrayImages = null;
		if((arrayImages = FileRoots.listImageItems(folder,properties)) != null) {
			// The parent is set before checkItem because checkItem polls the progress dialog only
			// for items that have a parent.
			for(int i = 0; i < arrayImages.size(); i++) {
				//check image
				   ((ChildItem)arrayImages.get(i)).onParentChanged(this);

				// An accepted image is counted, locked so getVisibleChildren returns it, and given
				// this group's prefix.
				if(limitCheker.checkItem((ItemHolder)arrayImages.get(i)) ) {
					limitCheker.addCounters(1, ((ChildItem)arrayImages.get(i)).getFileSize());
					((ChildItem)arrayImages.get(i)).setLocked(true, false);
					((ChildItem)arrayImages.get(i)).setDisplayNameHint(new String(beginZerosGroup + ((ChildItem)arrayImages.get(i)).getBaseName()));

				    children.add(arrayImages.get(i));   
				 }
				 else { 
				 	//image not valid
					if(limitCheker.getResultCode() == 2) { //canceled
						initTasks();
						return false;
					}
					else { //interrupted
						// A stop keeps what was collected; any other rejection, such as a skip or
						// a failed size rule, drops only this image.
						if(limitCheker.getResultCode() == 1) {
                                                    return (children.size() != 0);
						}
					   
					}					
				 }
			}
		}

	  // Returns true even when nothing was added; loadChildren turns an empty result into false.
	  return true;
										
	}  

   /**
    * Unlocking a group discards its loaded children before the lock state changes.
    */
   public final void setLocked(boolean val, boolean param) {
	   if(!val) initTasks();
	   super.setLocked(val, param);
   }
   
   /**
    * @param val - true if folder contents are loaded recursively and false otherwise.
    */
   public final void setRecursive(boolean val) {
      recursive = val;
   }
   
   /**
    * Never returns null; an empty list created here still counts as not loaded for loadChildren.
    */
   public final ArrayList getChildren() {
      if(children == null) {
         children = new ArrayList();
      }
      
      return children;
   }
   
   /**
    * Null if children were never created; otherwise a new list holding only the locked children.
    */
   public final ArrayList getVisibleChildren() {
       ArrayList result = null;
       if (children != null) {
           result = new ArrayList();
           for (int i = 0; i < children.size(); i++) {
               if (((ItemHolder)children.get(i)).isLocked())
                  result.add(children.get(i));
           }
       }
       return result;
   }
      
   /**
    * Clearing before dropping the reference also empties a list shared through the copy
    * constructor.
    */
   private void initTasks() {
      if(children != null) {
         children.clear();
         children = null;
      }
   
   }
}
