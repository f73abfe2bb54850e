/*
 * Holds one file or directory entry and fills in its details and images lazily. Size, icon,
 * modification time, info text and images at three sizes come from loader tasks handed to the
 * shared TaskQueue. The image and detail getters return what is cached now and enqueue the
 * matching loader when its state is -1. A loader that succeeds sets state 1 and fires event code 2
 * to registered listeners, so a first call can return null and a later event signals the result.
 * Rotation is the user angle plus an EXIF angle read once. Each cached image records the angle it
 * already has, so rotateImage applies only the difference. Limits from PropertyManager on file
 * size, pixel size and animation decide isDisplayable, which gates rotation and auto-loading.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.codecs.FormatDetector;
import com.lannefen.imageuploader.codecs.ImageCodec;
import com.lannefen.imageuploader.interfaces.g;
import com.lannefen.imageuploader.propertymanagement.PropertyConstants;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.propertymanagement.paneitem.PaneItem;
import com.lannefen.imageuploader.threads.BasicTask;
import com.lannefen.imageuploader.threads.ImageTask;
import com.lannefen.imageuploader.threads.Task;
import com.lannefen.imageuploader.threads.TaskQueue;
import com.lannefen.imageuploader.tools.ItemPathInfo;
import com.lannefen.imageuploader.tools.MetadataReader;
import com.lannefen.imageuploader.tools.SystemTools;
import com.lannefen.imageuploader.tools.Utils;
import com.lannefen.imageuploader.windows.FileHandler;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.event.EventListenerList;

/**
 * Most members are final. onItemChanged and onTextChanged are empty hooks and isSupported returns
 * true. getLength, getName, getParentItem and the activation methods can be overridden.
 */
public class ItemHolder {
    /**
     * Stored only while the holder is enabled, and fireCallback passes it the file.
     */
    private FileHandler callback;

    public boolean loaded = false;
    public boolean initialized = false;
    public boolean modified = false;
    /**
     * Listeners are stored under the Class object cached in listenerClass; addListener,
     * removeListener and fireEvent all resolve that same key.
     */
    protected EventListenerList listenerList = new EventListenerList();
    public ItemContainer parent = null;

    protected File file;
    /**
     * Stays "" unless a constructor receives a non-null file.
     */
    protected String path = ""; 
    protected String displayName = "";
    protected String formatName = "";
    protected String infoText = "";
    /**
     * A new key comes from Utils.newCacheKey in each file constructor, and the copy constructor
     * shares the original's key. The properties-only constructor leaves it "".
     */
    protected String cacheKey = "";
    protected String tag = "";
    protected String comment = "";
    /**
     * Stays -1 until infoLoader has run.
     */
    protected long lastModified = -1;
    protected String lastModifiedText = "";

    /**
     * -1 means not read yet; getLength fills it on first use.
     */
    protected long length = -1;


    protected Icon icon = null;
    
    /**
     * A weak reference lets the thumbnail be collected once no caller holds it, and getThumbnail
     * then decodes it again.
     */
    protected WeakReference thumbnailRef; 

    /**
     * These three are filled only by releaseImages and read back by restoreImages.
     */
    protected SoftReference primaryImageRef; // 1 rotate
    protected SoftReference secondaryImageRef;  // 2 rotate
    protected SoftReference dimensionImageRef;  // 4 rotate
    
    /**
     * Strong references to the decoded images; each is null while not loaded or while released.
     */
    protected BufferedImage primaryImage = null;
    protected BufferedImage secondaryImage = null;
    protected BufferedImage dimensionImage = null;

    /**
     * The size the dimension loader decodes at; it stays -1 by -1 until getDimensionImage enqueues
     * a load.
     */
    protected Dimension requestedSize = new Dimension(-1, -1);
    protected boolean selected = false;
    protected boolean dirty = false;
    protected boolean active = false;
    protected boolean marked = false;
    protected boolean autoLoad = true;

    /**
     * User angle in degrees, added to exifRotation by getRotation.
     */
    private int rotation = 0;
    /**
     * -1 means the EXIF angle has not been read; getRotation replaces it once.
     */
    private int exifRotation = -1;  
    /**
     * Angle each cached image already carries, 0 for an image as decoded; rotateImage compares
     * against these.
     */
    private int primaryRotation = 0;
    private int secondaryRotation = 0;
    private int dimensionRotation = 0;

    /**
     * 1 for a directory and 0 otherwise, set in the file constructors; isDisplayable and
     * hasLoadedImage require 0.
     */
    protected int fileType = 0;
    /**
     * Every constructor sets 0, which isLoadingAllowed treats as having no mode.
     */
    protected int mode;
    /**
     * 0 blocks canRotateImage and isRotationSupported and makes the dimension checks call
     * FormatDetector; primaryLoader sets -1 after a successful decode.
     */
    protected int formatCode;
    protected boolean enabled;

    /**
     * Pixel size read from the file header by getWidth or getHeight; sizeLoaded limits this to one
     * read attempt.
     */
    protected Dimension imageSize = new Dimension(0, 0); 
    protected boolean sizeLoaded = false;
    
    /**
     * Size from MetadataReader, read at most once by loadCachedSize.
     */
    protected Dimension cachedSize = new Dimension(0, 0);
    protected boolean cachedSizeLoaded = false;

    /**
     * Created by initLoaders in every constructor. States used here are -1 for needs loading, 1
     * for done and 2 for a failed decode.
     */
    private Task infoLoader;
    private Task primaryLoader;
    private Task secondaryLoader;
    private Task dimensionLoader;

    protected PropertyManager properties = null;


    

    protected PaneItem paneItem = new PaneItem();  

    public void onItemChanged(ItemHolder item) {}




    
 
    public boolean isSupported() {
    	return true;
    }
    

    
    public void onTextChanged(String newValue) {}
    
    
          
    /**
     * Moves the strong references into soft ones so memory pressure can reclaim the images. The
     * guard makes a repeated call a no-op; without it a second call would wrap the now-null fields
     * and lose the images.
     */
    public final void releaseImages() {
        if(imagesReleased) return;
        primaryImageRef = new SoftReference(primaryImage);
        secondaryImageRef = new SoftReference(secondaryImage);
        dimensionImageRef = new SoftReference(dimensionImage);       
        primaryImage = null;
        secondaryImage = null;
        dimensionImage = null;
        imagesReleased = true;
    }   
    
    
    /**
     * Takes the images back from the soft references. For each one the collector has reclaimed,
     * the loader state is reset to -1 and the stored angle to 0. The next getter then enqueues a
     * reload, and rotateImage later treats the new image as unrotated.
     */
    public final void restoreImages() {
        if(!imagesReleased) return;
        if(primaryImage == null) {
            primaryImage = (BufferedImage)primaryImageRef.get();
            if(primaryImage == null) {
                primaryLoader.setState(-1);
                primaryRotation = 0;
            }
        }
        if(secondaryImage == null) {
            secondaryImage = (BufferedImage)secondaryImageRef.get();
            if(secondaryImage == null) {
                secondaryLoader.setState(-1);
                secondaryRotation = 0;
            }
        }       
        if(dimensionImage == null) {
            dimensionImage = (BufferedImage)dimensionImageRef.get();
        }       
        if(dimensionImage == null) {
            dimensionLoader.setState(-1);
            dimensionRotation = 0;
        }       
        imagesReleased = false;        
    }    

    public final boolean isEnabled() { return this.enabled;}
    
    public final void setEnabled(boolean value) { this.enabled = value;}
    
    public final void setMode(int value) { this.mode = value;}

    public final int getMode() { return this.mode;}
    
    /**
     * Ignored while disabled, and every constructor starts disabled, so setEnabled(true) has to
     * come first.
     */
    public final void setCallback(FileHandler callback) {
        if (this.enabled)this.callback = callback;
    }    
    
    public final void fireCallback() {
        if (this.enabled && this.callback != null) this.callback.handle(this.file);
    }
    
    
    /**
     * Leaves the file null and the cache key empty, and marks the holder standalone.
     */
    public ItemHolder(PropertyManager properties) {
        this.mode = 0;
        this.enabled = false;
        new HashMap<>();
        this.standalone = true;
        setProperties(properties);
        initLoaders();
    }
    
    /**
     * Reads the length eagerly and uses Utils.isDirectory to choose fileType.
     */
    public ItemHolder(File file, PropertyManager properties) {
        this.mode = 0;
        this.enabled = false;
        new HashMap<>();
        this.cacheKey = Utils.newCacheKey();
        this.file = file;

        if (this.file != null) {
            this.length = this.file.length();
            path = this.file.getPath();
        }

       
        if (Utils.isDirectory(this.file)) this.fileType = 1;
        else this.fileType = 0;
        
        setProperties(properties);


        initLoaders();

};
    
    
    /**
     * When itemPathInfo is null, one is built from the file's parent directory, so in that case
     * the file must not be null.
     */
    public ItemHolder(File file, ItemPathInfo itemPathInfo, PropertyManager properties) {
        this.mode = 0;
        this.enabled = false;
        new HashMap<>();
        this.cacheKey = Utils.newCacheKey();
        this.file = file;

        if (this.file != null) {
            this.length = this.file.length();
            path = this.file.getPath();
        }

        this.itemPathInfo = itemPathInfo;


        if(itemPathInfo == null) {


            File fileSystemRoot = this.file.getParentFile();
            
            this.itemPathInfo = new ItemPathInfo(fileSystemRoot);
        }

        if(this.itemPathInfo == null) System.out.println("ItemPathInfo in ItemHolder constructor can not be null");
        
        if (Utils.isDirectory(this.file)) this.fileType = 1;
        else this.fileType = 0;
        
        setProperties(properties);

        initLoaders();
    };

    

    
    /**
     * Copies identity, selection and rotation fields but no images, sizes or loader states. New
     * loaders are created, so the copy loads on its own. The properties and icon objects are
     * shared, and getLength may read the file.
     */
    public ItemHolder(ItemHolder original) {
        this.mode = 0;
        this.enabled = false;
        new HashMap<>();

        this.itemPathInfo = original.itemPathInfo;
        this.displayName = original.displayName;
        this.formatName = original.formatName;        
        this.icon = original.icon;
        this.file = original.file;
        this.length = original.getLength();
        this.fileType = original.fileType;
        this.properties = original.getProperties();
        this.cacheKey = original.cacheKey;
        this.path = original.path;
        this.selected = original.selected;
        this.rotation = original.rotation;        
        this.exifRotation = original.exifRotation;        
        initLoaders();
    }
    

    
    /**
     * Each anonymous task writes its results onto this holder. run sets state to 1 and fires code
     * 2 on success, or sets 2 when decoding returns null.
     */
    private void initLoaders() {
        this.infoLoader = new BasicTask() {
            public final void run() {
                infoText = Utils.describeFile(ItemHolder.this.file);
                icon = SystemTools.fileSystemView.getSystemIcon(ItemHolder.this.file);
                state = 1;
                lastModified = file.lastModified();
                SimpleDateFormat formatter = new SimpleDateFormat(PropertyConstants.DATE_FORMAT, Locale.getDefault());
                lastModifiedText = formatter.format(new Date(lastModified));
                ItemHolder.this.fireEvent(ItemHolder.this, 2);
            }  
        };
        this.primaryLoader = new ImageTask() {
            public final void run() {
                // Decodes into a square box with primaryImageSize on each side; a size of 200
                // gives Dimension(200, 200).
                primaryImage = ImageCodec.loadImage(ItemHolder.this.file, 1, new Dimension(properties.getPrimaryImageSize(), properties.getPrimaryImageSize()),
                                                      null, properties.getImageLoadMode(),
                                                      properties.getImageLoadFlags());
                // The freshly decoded image carries no rotation, so the stored angle goes back to
                // 0 and rotateImage(1) applies the whole getRotation angle.
                setPrimaryRotation(ItemHolder.this, 0);
                if (primaryImage != null) {
                    // Any non-zero code lets canRotateImage pass its format check after a decode.
                    formatCode = -1;
                    state = 1;                    
                    rotateImage(1);                                        
                    fireEvent(ItemHolder.this, 2);
                } else state = 2;
            }  
        };
        this.secondaryLoader = new ImageTask() {
            public final void run() {
                // With no positive secondary size, the task returns without changing its state or
                // firing an event.
                if(properties.getSecondaryImageSize() <= 0) return;
                secondaryImage = ImageCodec.loadImage(ItemHolder.this.file, 1, new Dimension(properties.getSecondaryImageSize(), properties.getSecondaryImageSize()),
                                                      null, properties.getImageLoadMode(),
                                                      properties.getImageLoadFlags());
                setSecondaryRotation(ItemHolder.this, 0);
                if (ItemHolder.this.secondaryImage != null) {
                    state = 1;
                    rotateImage(2);                                        
                    ItemHolder.this.fireEvent(ItemHolder.this, 2);
                } else state = 2;
            }  
        };
        this.dimensionLoader = new ImageTask() {
            public final void run() {
                // Without a positive requested width and height, nothing is decoded; the task
                // still reports done and fires code 2.
                if(!(ItemHolder.this.requestedSize.width > 0 && ItemHolder.this.requestedSize.height > 0)) {
                   state = 1;
                   rotateImage(4);                                        
                   ItemHolder.this.fireEvent(ItemHolder.this, 2);
                   return;
                }
                dimensionImage = ImageCodec.loadImage(ItemHolder.this.file, 1, requestedSize,
                                                      null, properties.getImageLoadMode(),
                                                      properties.getImageLoadFlags());
                setDimensionRotation(ItemHolder.this, 0);

                if (dimensionImage != null) {
                   state = 1;
                   rotateImage(4);                                        
                   ItemHolder.this.fireEvent(ItemHolder.this, 2);
                } else state = 2;
            }   
        };
    }

    public final String getFileName() {return this.file.getName(); }
    
    /**
     * Copies metadata and, for the info, primary and secondary loaders, the result and the done
     * state of each loader finished in the original, so those are not loaded again. Unfinished
     * loaders keep this holder's state. The image objects and the cachedSize Dimension are shared
     * rather than duplicated. imageSize is copied only when both sides are positive.
     */
    public final void copyFrom(ItemHolder original) {
        this.path = original.path;
        this.formatName = original.formatName;
        this.lastModified = original.lastModified; 
        this.lastModifiedText = original.lastModifiedText;
        this.formatCode = original.formatCode;
        this.rotation = original.rotation;         
        this.exifRotation = original.exifRotation;
        this.fileType = original.fileType;
        this.displayName = original.displayName;
        this.itemPathInfo = ItemPathInfo.copy(original.itemPathInfo);

        this.cachedSize = original.cachedSize;
        this.cachedSizeLoaded = original.cachedSizeLoaded;
        if(original.imageSize != null && original.imageSize.width > 0 && original.imageSize.height > 0) {
            this.imageSize.setSize(original.imageSize.width, original.imageSize.height);
            this.sizeLoaded = original.sizeLoaded;
        }
        if(original.infoLoader.getState() == 1) {
           this.infoLoader.setState(1);
           this.infoText = original.infoText;
           this.icon = original.icon;
        }
        if(original.primaryLoader.getState() == 1) {
           this.primaryLoader.setState(1);
           this.primaryImage = original.primaryImage;
           this.primaryRotation = original.primaryRotation;
        }
        if(original.secondaryLoader.getState() == 1) {
           this.secondaryLoader.setState(1);
           this.secondaryImage = original.secondaryImage;
           this.secondaryRotation = original.secondaryRotation;
        }
    }

    /**
     * Code 1 is primary, 2 is secondary and 3 is the dimension image; other codes do nothing. The
     * state is reset to -1 before the restart, and cases 1 and 2 also flush and drop the cached
     * image.
     */
    public final void cancelLoad(int code) {
        switch(code) {
            case 1:
                primaryLoader.setState(-1);
                primaryRotation = 0;
                if(primaryImage != null) {
                    primaryImage.flush();
                    primaryImage = null;
                }

                TaskQueue.getInstance().restart(primaryLoader);
                break;
            case 2:
                secondaryLoader.setState(-1);
                secondaryRotation = 0;
                if(secondaryImage != null) {
                    secondaryImage.flush();
                    secondaryImage = null;
                }
                TaskQueue.getInstance().restart(secondaryLoader);
                break;
            case 3:
                dimensionLoader.setState(-1);
                TaskQueue.getInstance().restart(dimensionLoader);
                break;
        }    
    }
   


    /**
     * Only asks the queue to cancel the four tasks; their states are not changed here.
     */
    public final void cancelPendingLoads() {
        TaskQueue.getInstance().cancel(primaryLoader);
        TaskQueue.getInstance().cancel(secondaryLoader);
        TaskQueue.getInstance().cancel(dimensionLoader);
        TaskQueue.getInstance().cancel(infoLoader);
    }

    
    /**
     * Reads the EXIF angle on the first call, or uses 0 when EXIF rotation is disabled, and caches
     * it. A user angle of 270 and an EXIF angle of 180 pass 450 to normalizeAngle.
     */
    public final int getRotation() {
        if(exifRotation == -1) { 
            if(getProperties().isExifRotationEnabled())
                exifRotation = MetadataReader.readRotation(file);
            else
               exifRotation = 0;
        }
        return Utils.normalizeAngle(rotation + exifRotation);
    }

    /**
     * Does nothing when canRotateImage is false. Cached images are not touched here; each one is
     * corrected when its getter next calls rotateImage.
     */
    public final void setRotation(int rotation) {
        if(!canRotateImage()) return;
        this.rotation = rotation;
        fireEvent(this, 2);
    }

    public final void rotateBy(int angle) {
        if(!canRotateImage()) return;
        rotation = Utils.normalizeAngle(rotation + angle);
        fireEvent(this, 2);
    }

    // code: 1 - primary image, 2 - secondary image, 4 - image of the requested size
    public final synchronized void rotateImage(int code) {
        // The target angle; the switch rotates by the difference from the image's stored angle and
        // then stores the target. A repeat call therefore finds a difference of 0 and returns. The
        // method holds this holder's lock, so a loader's call and a getter's call cannot both
        // apply the same difference.
        int rotation = getRotation();
        int angle = rotation;

        switch(code) {
           case 1:
               // Java's % keeps the sign: a target of 90 with a stored 270 gives -180, which is
               // passed to ImageCodec.rotate.
               angle -= primaryRotation; 
               angle = angle % 360; 
               if(angle == 0 || primaryImage == null) return;
               if(!canRotateImage()) return;
               primaryImage = ImageCodec.rotate(primaryImage, angle);
               // Stores the absolute target, not the difference just applied.
               primaryRotation = rotation; 
           break;
           case 2:
               angle -= secondaryRotation; 
               angle = angle % 360; 
               if(angle == 0 || secondaryImage == null) return;
               if(!canRotateImage()) return;
               secondaryImage = ImageCodec.rotate(secondaryImage, angle);
               secondaryRotation = rotation; 
           break;
           case 4:
               angle -= dimensionRotation; 
               angle = angle % 360; 
               if(angle == 0 || dimensionImage == null) return;
               if(!canRotateImage()) return;
               dimensionImage = ImageCodec.rotate(dimensionImage, angle);
               dimensionRotation = rotation; 
           break;
        }
    }




    /**
     * Frees the image's resources but keeps the reference.
     */
    public final void flushImage() {
        if(primaryImage != null) 
            primaryImage.flush(); 
    }

    /**
     * Asks the system file view once, then returns the cached name.
     */
    public final String getDisplayName() {
        if (!Utils.hasText(displayName))
            displayName = SystemTools.fileSystemView.getSystemDisplayName(file);
        return displayName;
    }

    public final String getPath() {
        return path;
    }





    /**
     * Null file gives false; if exists() throws, the error is logged and true is returned.
     */
    public final boolean fileExists() {
        if(file == null) return false;
        boolean result = true;
        try {
            result = file.exists();
        } catch (Exception e) {
            Utils.logError(e);
        }
        return result;

    }

    public final String getFileNameOrEmpty() {		
        return (file != null)? file.getName() : "";	
    }		

    /**
     * A holder without a file reports Long.MAX_VALUE. With a 10 MB maximum, isTooLarge therefore
     * counts it as too large.
     */
    public long getLength() {
        if (file != null) {
            if(length == -1) length = file.length();
            return length;
        } else {
            
            return Long.MAX_VALUE;
        }
    }


    /**
     * Reads the description synchronously, unlike getInfoTextWhenReady.
     */
    public final String getInfoText() {
        if (!Utils.hasText(infoText))
            infoText = Utils.describeFile(file);

        return infoText;
    }

    public final String getCacheKey() {
        return cacheKey;
    }

    public final String getFormatName() {
        return formatName;
    }

    /**
     * Compares by reference, so another String object with the same text still fires code 3.
     */
    public final void setFormatName(String value) {
        if (formatName != value) {
            formatName = value;
            fireEvent(this, 3);
        }
    }



    /**
     * The header is read at most once per holder because sizeLoaded is set first.
     * IGNORE_CASHED_SIZE forces that one read even when a size is already stored. A failed read
     * stores 0 by 0 and is not retried. getHeight fills the same Dimension, so one read serves
     * both.
     */
    public final int getWidth() {
        boolean loadSize = Settings.IGNORE_CASHED_SIZE ? true : imageSize.width < 1;
        if( loadSize && !sizeLoaded) {
            sizeLoaded = true;
            Dimension size = ImageCodec.readImageSize(file);
            if(size != null  && size.width > 0 && size.height > 0) {
                imageSize.width = size.width;
                imageSize.height = size.height;
            }else {
                imageSize.width = 0;
                imageSize.height = 0;
            }

        }
        return imageSize.width;
    }

    public final int getHeight() {
        boolean loadSize = Settings.IGNORE_CASHED_SIZE ? true : imageSize.height < 1;
        if( loadSize && !sizeLoaded) {
            sizeLoaded = true;
            Dimension size = ImageCodec.readImageSize(file);
            if(size != null  && size.width > 0 && size.height > 0) {
                imageSize.width = size.width;
                imageSize.height = size.height;
            }else {
                imageSize.width = 0;
                imageSize.height = 0;
            }            
        }
        return imageSize.height;
    }
    
    /**
     * Replaces the Dimension object rather than changing it, so an object shared by copyFrom is
     * not altered.
     */
    protected final void loadCachedSize() {
        if(!cachedSizeLoaded) {
            cachedSize = MetadataReader.readSize(file);
            cachedSizeLoaded = true;
        }
    }
    
    public final int getCachedWidth() {
        loadCachedSize();
        return cachedSize.width;    
    }
    
    public final int getCachedHeight() {
        loadCachedSize();
        return cachedSize.height;    
    }    
    

    public final String toString() { return getDisplayName(); }

    public final java.io.File getFile() { return this.file; }
    

    public final boolean isSelected() {  return selected; }

    
    public final boolean isModeAllowed() {  return properties.isModeAllowed(getMode()); }

    
    public final boolean isDirty() { return dirty; }
    
    
    public final boolean isActive() { return active; }

    public final void setActive(boolean value) { setActiveNotify(value, false); }
    

    /**
     * Assigns unconditionally; code 5 fires only when notify is true, even if the value is
     * unchanged.
     */
    public void setActiveNotify(boolean value, boolean notify) {		
        active = value; 
        if(notify) fireEvent(this, 5);				
    }

    /**
     * With skip set, returns false and changes nothing.
     */
    public boolean trySetActive(boolean active, boolean force, boolean skip) {
        if(!skip) return trySetActiveFull(active, force, skip, true);
        else return false;
    }

    public boolean tryActivate(boolean active, boolean force) {
        return trySetActiveFull(active, force, false, true);		
    }


    public boolean trySetActiveIgnoringIndex(boolean value, boolean updateView, int index) {
        return trySetActiveFull(value, updateView, false, true);
    }


    /**
     * A true last flag makes a read-only PropertyManager refuse the change with false. Otherwise
     * code 5 fires only when the value actually changes, and the result is true.
     */
    public boolean trySetActiveFull(boolean value, boolean updateView, boolean force, boolean noEvent) {
        if(noEvent && this.properties.isReadOnly()) return false;
        if(value != this.active) {
            this.active = value;
            fireEvent(this, 5);
        }		
        return true;
    }
    
    
    /**
     * true fires code 8 and false fires code 7.
     */
    public final void notifyStateBit(boolean value) {
        int bit = (value)? 8
                            : 7;
        fireEvent(this, bit);
    }
    
    
    /**
     * Index 0 fires code 13 and index 1 fires code 14; any other index fires nothing.
     */
    public final void fireEventForIndex(int index) {
        if(index == 0)
            fireEvent(this, 13);
        else if(index == 1)
            fireEvent(this, 14);
    }



    public final boolean isMarked() {  return marked; }

    public final void setMarked(boolean value) {
        if (value != this.marked) {
            this.marked = value;
            this.fireEvent(this, 6);
        }
    }
      
    
    /**
     * Always false while CONNECT_TO_CLIENT is off. Otherwise autoLoad must be set and the item
     * must be displayable, or be a directory with both auto-load and hidden auto-load enabled.
     * isDisplayable needs fileType 0, so directories qualify only through the hidden path.
     */
    public final boolean shouldAutoLoad() {
        boolean loadWhenHidden = false;
        if (this.getProperties().isAutoLoadEnabled() && this.getProperties().isHiddenAutoLoadEnabled() ) loadWhenHidden = true;
        if(!Settings.CONNECT_TO_CLIENT) return false;
        if (autoLoad && ((this.isDisplayable()) || (loadWhenHidden && this.fileType == 1))) return true;
        else return false;
    }
    
    
    public final void setAutoLoad(boolean autoLoad) { this.autoLoad = autoLoad; }
    

    /**
     * Fires code 1 only when the value changes.
     */
    public final void setDirty(boolean value) { setDirtyNotify(value, true); }
    

    public final void setDirtyNotify(boolean dirty, boolean updateView) {
        if (this.dirty != dirty) {
            this.dirty = dirty;
            if (updateView) { this.fireEvent(this, 1); }
        }
    }
    
    
    /**
     * Counts only the primary and secondary images of a plain file, not the dimension image.
     */
    public final boolean hasLoadedImage() {
        if (fileType == 0 && (this.primaryImage != null || this.secondaryImage != null)) return true;
        else return false;
    }
    
    
    /**
     * Checked in order: read-only, loading disabled or mode 0, then native support not ready when
     * USE_COM_FOR_SYSTEM_ICONS is set.
     */
    public final boolean isLoadingAllowed() {
        if(this.properties.isReadOnly())
           return false;
        else if (!this.properties.isLoadingEnabled() || this.mode == 0) //if loading not allowed or current file has no mode
            return false;
        else {
            if(Settings.USE_COM_FOR_SYSTEM_ICONS && !ImageTask.isNativeReady())
               return false;
            return true;
        }
    }

    /**
     * Can read the file: isAnimated, getWidth and getHeight may open it, and format detection may
     * run. canRotateImage and shouldAutoLoad inherit that cost.
     */
    public final boolean isDisplayable() {
        if (this.fileType == 0 && !this.isTooLarge() && !this.isTooSmall() && (getProperties().isAnimationAllowed() || !isAnimated())
        && !this.exceedsDimensions() && !this.isBelowDimensions()) return true;
        else return false;
    }
    
    
    /**
     * Uses the mode-specific permission, whereas isRotationSupported uses the global rotation
     * setting.
     */
    public final boolean canRotateImage() {
        return this.properties.isRotationAllowed(this.mode) && (this.formatCode != 0) && isDisplayable()      
        && (!Settings.USE_COM_FOR_SYSTEM_ICONS || ImageTask.isNativeReady());

    }
     
    
    public final boolean isAvailable() {
        return isDisplayable();
    }
    
    
    public final boolean isRotationSupported() {
        return this.properties.isRotationEnabled() && (this.formatCode != 0) && isDisplayable()      
        && (!Settings.USE_COM_FOR_SYSTEM_ICONS || ImageTask.isNativeReady());

    }
     
    
    /**
     * Code 0 fires only on a change and only when updateView is true.
     */
    public final void setSelectedNotify(boolean value, boolean updateView) {
        if (selected != value) {
            this.selected = value;
            if (updateView) this.fireEvent(this, 0);
        }
    }
    
    
    public final void setSelected(boolean value) { setSelectedNotify(value, true); }
    
    
    /**
     * The content type is queried once and the result cached.
     */
    public final boolean isAnimated() {
        if (!this.animatedChecked) {
            this.animated = (ImageCodec.getContentType(getFile())
                             == 1);
                             
            this.animatedChecked = true;
        }
        return this.animated;
    }

    
    /**
     * A limit of zero or less turns this check off; isTooSmall works the same way.
     */
    public final boolean isTooLarge() {
        if (properties.getMaxFileSize() > 0 && getLength() > properties.getMaxFileSize()) return true;
        else return false;
    }
    
    
    public final boolean isTooSmall() {
        if (properties.getMinFileSize() > 0 && getLength() < properties.getMinFileSize()) return true;
        else return false;
    }
    
    
    /**
     * Returns false at once when neither maximum is set. A format code found by FormatDetector is
     * used only locally. If detection throws, the error is logged and the code stays 0, so no size
     * check runs. With a maximum width of 4000, a 6000 by 3000 image returns true.
     */
    public final boolean exceedsDimensions() {
        if (getProperties().getMaxImageWidth() <= 0 && getProperties().getMaxImageHeight() <= 0) return false;
        int formatCode = this.getFormatCode();
        if(formatCode == 0) {
            try {
                formatCode = FormatDetector.detectFormat(getFile());
            }
            catch (Exception ex) {
                Utils.logError(ex);
            }
        }
        if(formatCode != 0) {
            if (properties.getMaxImageWidth() > 0 &&  this.getWidth() > properties.getMaxImageWidth()) return true;
            if (properties.getMaxImageHeight() > 0 && getHeight() > properties.getMaxImageHeight()) return true;
        }
        return false;
    }
    
    
    /**
     * An unreadable header leaves width 0, so for a known format any positive minimum width makes
     * this true.
     */
    public final boolean isBelowDimensions() {
        if (getProperties().getMinImageWidth() <= 0 && getProperties().getMinImageHeight() <= 0) return false;
        int formatCode = this.getFormatCode();
        if(formatCode == 0) {
            try {
                formatCode = FormatDetector.detectFormat(getFile());
            }
            catch (Exception ex) {
                Utils.logError(ex);
            }
        }
        if(formatCode != 0) {
            if (properties.getMinImageWidth() > 0 &&  this.getWidth() < properties.getMinImageWidth()) return true;
            if (properties.getMinImageHeight() > 0 && getHeight() < properties.getMinImageHeight()) return true;
        }
        return false;
    }

    
     /**
      * When the primary and secondary sizes are equal and the primary image is loaded, that image
      * and its angle are shared and no load is queued. Otherwise a missing image with state -1 is
      * enqueued. A present image is brought to the current angle first.
      */
     public final BufferedImage getSecondaryImage()  {
       if(secondaryImage == null && properties.getPrimaryImageSize() == properties.getSecondaryImageSize() && primaryImage != null) {
           secondaryImage = primaryImage;
           secondaryRotation = primaryRotation;
           secondaryLoader.setState(1);
       }
       if(secondaryImage == null && (secondaryLoader.getState() == -1)) {  
            TaskQueue.getInstance().enqueue(secondaryLoader);
        }
       if(secondaryImage != null) rotateImage(2);
       return secondaryImage;
    } 
    
     /**
      * Mirrors getSecondaryImage, borrowing the secondary image when both sizes are equal.
      */
     public final BufferedImage getPrimaryImage() {
       if(primaryImage == null && properties.getPrimaryImageSize() == properties.getSecondaryImageSize() && secondaryImage != null) {
           primaryImage = secondaryImage;
           primaryRotation = secondaryRotation;
           primaryLoader.setState(1);
       }
       if(primaryImage == null && (primaryLoader.getState() == -1)) {  
            TaskQueue.getInstance().enqueue(primaryLoader);
        }
       if(primaryImage != null) rotateImage(1);
       return primaryImage;
    }
    
     /**
      * Decodes on the calling thread rather than through the queue, and rotates the new thumbnail
      * by the full current angle.
      */
     public final BufferedImage getThumbnail() {
            if(file == null || !fileExists()) return null;  
            BufferedImage thumbnail = null;

            if(thumbnailRef != null) thumbnail = (BufferedImage) thumbnailRef.get();

            if(thumbnail == null) {
              thumbnail = ImageCodec.loadImage(file, 1,
                                new Dimension(this.getProperties().getThumbnailSize(), this.getProperties().getThumbnailSize()), this.getProperties().getThumbnailOptions(),
                                this.getProperties().getImageLoadMode(), this.getProperties().getImageLoadFlags());
              if(thumbnail != null) {

                 thumbnail = ImageCodec.rotate(thumbnail, this.getRotation());


                 thumbnailRef = new WeakReference(thumbnail);
              }
            }
            return thumbnail;
    }    
    
    /**
     * A different size drops the cached image. A square request that matches the primary or
     * secondary size reuses that image, so 300 by 300 with a primary size of 300 returns the
     * primary image itself. Otherwise the size is recorded and the loader is reset and enqueued,
     * and null is returned.
     */
    public final BufferedImage getDimensionImage(Dimension size)  {
        if(size.width != requestedSize.width || size.height != requestedSize.height) {
            dimensionImage = null;
            dimensionRotation = 0;
        }
        if(dimensionImage == null) {
            if(size.width == size.height && size.width == properties.getPrimaryImageSize() && primaryImage != null) {
               dimensionImage = primaryImage;
               dimensionRotation = primaryRotation;
            } else if(size.width == size.height && size.width == properties.getSecondaryImageSize() && secondaryImage != null) {
               dimensionImage = secondaryImage;
               dimensionRotation = secondaryRotation;
            }
        }
        
        if(dimensionImage != null) {
            rotateImage(4);
        } else {
            requestedSize.setSize(size);
            dimensionLoader.setState(-1);
            TaskQueue.getInstance().enqueue(dimensionLoader);
        }
        
        return dimensionImage;
    }     
    
     /**
      * Returns the current icon, possibly null, and queues infoLoader when its state is -1.
      * getInfoTextWhenReady, getLastModified and getLastModifiedText do the same.
      */
     public final Icon getIcon() {
        if((infoLoader.getState() == -1)) {            
            TaskQueue.getInstance().enqueue(infoLoader);
        } 
        return icon; 
    }
    
     public final String getTitle() { return getDisplayName(); }
    
     public final String getInfoTextWhenReady() { 
        if((infoLoader.getState() == -1)) {            
            TaskQueue.getInstance().enqueue(infoLoader);
        } 
        return infoText; 
    }

     /**
      * Returns "" while the holder is enabled.
      */
     public final String getFormattedLength() {
       String string = ""; 
       if(!enabled) {
           long bytes = getLength();
           string = Utils.formatFileSize(bytes, properties.getFileSizeFormat());
       }
       return string;
    }

     public final long getLastModified() {
       if((infoLoader.getState() == -1)) TaskQueue.getInstance().enqueue(infoLoader);
       return lastModified;
    }
   
     public final String getLastModifiedText() {
       if((infoLoader.getState() == -1)) TaskQueue.getInstance().enqueue(infoLoader);
       return lastModifiedText;
    }
    
     /**
      * 1 gives the title, 2 the formatted length, 3 the info text and 4 the modification text;
      * other codes print a message and give "".
      */
     public final String getInfoByType(int code) {
             switch(code) {
                 case 1:
                     return getTitle();
                 case 2:
                     return getFormattedLength();      
                 case 3:
                     return getInfoTextWhenReady();
                 case 4:
                     return getLastModifiedText();      
                 default: System.out.println("ItemHolder.requestFileStringInfoByType() error: Unsupported FileInfoType " + code);
                     return "";
             }
    }

     public final int getFileType() { return fileType; }
     
     public final String getTag() { return tag; }
     public final void setTag(String tag) { this.tag = tag; } 
     
     public final String getComment() { return comment; }
     public final void setComment(String comment) { this.comment = comment; }       
     
     public final PaneItem getPaneItem() { return paneItem; }
     
  

    
    public final PropertyManager getProperties() {

        return this.properties;
    }
    
    public final void setProperties(PropertyManager properties) {

        this.properties = properties;
    }     
    
    public ItemPathInfo itemPathInfo = null;
    
    /**
     * Set to true only by the properties-only constructor.
     */
    public boolean standalone = false; 
    
    private boolean animated = false;
    private boolean animatedChecked = false;
    /**
     * Keeps releaseImages and restoreImages alternating; each returns at once when called out of
     * turn.
     */
    private boolean imagesReleased = false; 

    /**
     * Static, so all holders share it once any of them has resolved it.
     */
    static Class listenerClass; 


    public final int getFormatCode( )
    {
      return this.formatCode;
    }
    
    public String getName() {
        return getFile().getName();
    }
    

    public final void addListener(g listener) {  this.listenerList.add(listenerClass == null?(listenerClass = classForName("com.lannefen.imageuploader.interfaces.g")):listenerClass, listener); }

    public final void removeListener(g listener) { this.listenerList.remove(listenerClass == null?(listenerClass = classForName("com.lannefen.imageuploader.interfaces.g")):listenerClass, listener); }

    // notifies every registered listener except this holder itself
    protected final void fireEvent(ItemHolder item, int stateChangedBit) {
        Object[] listeners = this.listenerList.getListenerList();

        // getListenerList alternates Class keys and listeners; the isInstance test skips the keys.
        for(int i = 0; i < listeners.length; ++i) {
            if(listeners[i] != null && item != null && listeners[i] != this && (listenerClass == null?(listenerClass = classForName("com.lannefen.imageuploader.interfaces.g")):listenerClass).isInstance(listeners[i])) {
                ((g)listeners[i]).itemStateChanged(item, stateChangedBit);
            }
        }

    }

    /**
     * The checked exception is rethrown as NoClassDefFoundError with the original as its cause.
     */
    static final Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    public ItemHolder getParentItem() {
        return null;
    }

	/**
	 * The loader tasks call these to reset the stored angle to 0; each returns the value it
	 * assigned.
	 */
	static final int setPrimaryRotation(ItemHolder holder, int primaryRotation) {
		return holder.primaryRotation = primaryRotation;
	}


	static final int setSecondaryRotation(ItemHolder holder, int secondaryRotation) {
		return holder.secondaryRotation = secondaryRotation;
	}


	static final int setDimensionRotation(ItemHolder holder, int dimensionRotation) {
		return holder.dimensionRotation = dimensionRotation;
	}

 
  
}
