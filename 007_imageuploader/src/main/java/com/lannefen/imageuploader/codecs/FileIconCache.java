/*
 * Maps files and folders to Swing icons, preferring bundled images for a fixed set of Mac and Unix
 * special folders over the platform's own icons. A static initializer runs loadIcons once when the
 * class loads. That call fills specialFolderIcons with file/icon pairs and sets the generic Unix
 * file, Unix folder and Mac folder icons, each only when the platform flag matches and the image
 * resource is found. resolveIcon then scans those pairs with ErrorReporter.isSameFile, falls back
 * to the generic icons and finally to the system icon. On Windows, or when ignoreCache is false,
 * it asks the system first.
 */
package com.lannefen.imageuploader.codecs;

import com.lannefen.imageuploader.ImageUploader;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.PlatformConstants;

import java.awt.Image;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import sun.awt.shell.ShellFolder;

public final class FileIconCache
{
  /**
   * Pairs a folder or volume with its bundled icon; resolveIcon returns the icon of the first
   * entry whose file matches, so an earlier entry wins over a later one for the same file.
   */
  static protected final class IconEntry 
  {
    protected File file = null;
    protected Icon icon = null;
    
    IconEntry( File file, Icon icon )
    {
      this.icon = icon;
      this.file = file;
    }
    
    public final File getFile()
    {
      return file;
    }
    
    public final Icon getIcon()
    {
      return icon;
    }
  };

  /**
   * Raw list of IconEntry objects, in the order loadIcons adds them; only non-null entries are
   * ever added.
   */
  static protected ArrayList specialFolderIcons = new ArrayList();

  /**
   * Generic Unix icons; they stay null off Unix or when the resource is missing, and resolveIcon
   * can then return null.
   */
  static protected Icon unixFileIcon = null;
  static protected Icon unixFolderIcon = null;
  /**
   * Used on Mac for any non-file path that matches no special entry.
   */
  static protected Icon macFolderIcon = null;
  
  static { loadIcons(); };
  
  /**
   * Turns rejection by ErrorReporter.isValidPath and any exception from File construction into
   * null, so callers need only a null check.
   */
  static protected final File toValidFile( String fileName )
  {
    if( !ErrorReporter.isValidPath( fileName ) )
      return null;
    
    try
    {
      return new File( fileName );
    }
    catch( Exception e )
    {
      ErrorReporter.report( e );      
      return null;
    }     
  }
  
  /**
   * Loads the icon from the class path under images/icons/, so "MacHome.png" resolves to
   * images/icons/MacHome.png; returns null if the path is invalid or the resource is absent.
   */
  static protected final IconEntry createFolderEntry( String name, String fileName ) 
  {
    File folder = toValidFile( name );
    if( folder == null )
      return null;

    String prefix = "images/icons/";
    String postfix = null;

    URL url = ImageUploader.class.getClassLoader().getResource( prefix + fileName );
    if( url != null )
    {
      Icon icon = new ImageIcon( url );
      return new IconEntry( folder, icon );
    }
    else
    {
      return null;
    }
  }
  
  // Returns the first volume whose display name ends with "hd".
  static protected final File findHdVolume()
  {
    try
    {
      File volumes = toValidFile( "/Volumes" );
      if( volumes == null )
        return null;

      // Passing false turns file hiding off, so hidden entries under /Volumes are listed too.
      File[] files = ErrorReporter.getFileSystemView().getFiles( volumes, false );
      if( files == null )
        return null;
      
      for( int i = 0; i < files.length; i++ ) 
      {
        File file = files[i];
        if( file == null )
          continue;
        
        String displayName = ErrorReporter.getFileSystemView().getSystemDisplayName( file );
        // Lowercasing makes the match case-insensitive: "Macintosh HD" becomes "macintosh hd" and
        // matches; any exception is reported and yields null.
        if( displayName.toLowerCase().endsWith( "hd" ) )
          return file;
      }
               
      return null;
    }
    catch( Exception e )
    {
      ErrorReporter.report( e );
      return null;    
    }
  }
  
  /**
   * Same resource lookup as createFolderEntry, keyed to the volume found by findHdVolume; null
   * when no volume matches.
   */
  static protected final IconEntry createVolumeEntry( String fileName ) 
  {
    File hdVolume = findHdVolume(); 
    if( hdVolume == null )
      return null;

    String prefix = "images/icons/";
    String postfix = null;

    URL url = ImageUploader.class.getClassLoader().getResource( prefix + fileName );
    if( url != null )
    {
      Icon icon = new ImageIcon( url );
      return new IconEntry( hdVolume, icon );
    }
    else
    {
      return null;
    }
  }
  
  static protected final void loadIcons()
  {
    if( PlatformConstants.isMac )
    {

      IconEntry entry;
      
      // Home comes from user.home, while the folders below are built from /Users/ plus
      // PlatformConstants.userName.
      entry = createFolderEntry( System.getProperty( "user.home" ), "MacHome.png" );
      if( entry != null )
        specialFolderIcons.add( entry );
      
      entry = createFolderEntry( "/Network", "MacNetwork.png" );
      if( entry != null )
        specialFolderIcons.add( entry );
      
      entry = createFolderEntry( "/Users/" + PlatformConstants.userName + 
                                 "/Desktop", "MacDesktop.png" );
      if( entry != null )
        specialFolderIcons.add( entry );
      
      entry = createFolderEntry( "/Users/" + PlatformConstants.userName + 
                                 "/Documents", "MacDocuments.png" );
      if( entry != null )
        specialFolderIcons.add( entry );      
      
      entry = createFolderEntry( "/Users/" + PlatformConstants.userName + 
                                 "/Movies", "MacMovies.png" );
      if( entry != null )
        specialFolderIcons.add( entry );      
      
      entry = createFolderEntry( "/Users/" + PlatformConstants.userName + 
                                 "/Music", "MacMusic.png" );
      if( entry != null )
        specialFolderIcons.add( entry );      
      
      entry = createFolderEntry( "/Users/" + PlatformConstants.userName + 
                                 "/Pictures", "MacPictures.png" );
      if( entry != null )
        specialFolderIcons.add( entry );      
      
      // Added last, so it only wins if no earlier entry names the same file.
      entry = createVolumeEntry( "MacHD.png" );
      if( entry != null )
        specialFolderIcons.add( entry );      
        
            
      URL url;
      
      url = ImageUploader.class.getClassLoader().getResource( 
             "images/icons/" + "MacFolder.png" );
          
      if( url != null )
        macFolderIcon = new ImageIcon( url );    
    }
    else if( PlatformConstants.isUnix )
    {
      IconEntry entry;    
      
      // On Unix only the home folder gets a special icon; every other path gets the generic file
      // or folder icon.
      entry = createFolderEntry( System.getProperty( "user.home" ), "UnixHomeFolder.png" );
      if( entry != null )
        specialFolderIcons.add( entry );
      
      URL url;
      
      if( (url = ImageUploader.class.getClassLoader().getResource( 
              "images/icons/" + "UnixFile.png" )) != null )
        unixFileIcon = new ImageIcon( url );    

      if( (url = ImageUploader.class.getClassLoader().getResource( 
              "images/icons/" + "UnixFolder.png" )) != null )
        unixFolderIcon = new ImageIcon( url );    
    }   
  }
  
  
  /**
   * Always passes ignoreCache as true, so on Mac and Unix the bundled icons are tried before the
   * system ones.
   */
  static public final Icon getIcon( File file )
  {
    return resolveIcon( file, true );
  }
  
  /**
   * On Windows, any exception from ShellFolder is swallowed and the code falls through to the
   * FileSystemView icon; other platforms go straight there.
   */
  static protected final Icon getSystemFileIcon( File file )
  {
    if( PlatformConstants.isWindows )
    {
      try
      {
        int size = ErrorReporter.getIconSize();
        ShellFolder folder = ShellFolder.getShellFolder( file );        
        // A width of -1 keeps the aspect ratio: a 32×32 icon with size 16 becomes 16×16.
        ImageIcon icon = new ImageIcon( folder.getIcon(true).getScaledInstance( -1, size, Image.SCALE_SMOOTH ) );
        return icon;
      }
      catch( Exception e )
      {
      }
    }    
    
    return ErrorReporter.getFileSystemView().getSystemIcon( file );
  }
           
  // On Mac and Unix, when ignoreCache is set, special folders get the bundled icons.
  static public final Icon resolveIcon( File file, boolean ignoreCache )
  {
    if( file == null )
      return null;

    Icon icon = null;
    
    // Here only Unix falls back to the generic icons when the system icon is null; on Mac a null
    // system icon is returned as is.
    if( PlatformConstants.isWindows || !ignoreCache )
    {
      icon =  getSystemFileIcon( file );

      if( icon == null )
      {
        if( PlatformConstants.isUnix )
        {
          if( file.isFile() )
            icon = unixFileIcon;
          else
            icon = unixFolderIcon;      
        }
      }    
    }
    else if( PlatformConstants.isMac )
    {
      icon = null;    
      // Linear scan; the first matching entry ends the loop.
      for( int i = 0; i < specialFolderIcons.size(); i++ )
      {      
        IconEntry entry = (IconEntry)specialFolderIcons.get( i );
        if( entry != null && ErrorReporter.isSameFile( entry.getFile(), file ) )
        {
          icon = entry.getIcon();
          break;
        }
      }
      if( icon == null )
      {
        // isFile is false for paths that don't exist too, so those also get the folder icon.
        if( macFolderIcon != null && !file.isFile() )
          icon = macFolderIcon;
      }
      
      if( icon == null )  
      {
        icon =  getSystemFileIcon( file );
      }
    }
    else if( PlatformConstants.isUnix )
    {
      icon = null;    
      for( int i = 0; i < specialFolderIcons.size(); i++ )
      {      
        IconEntry entry = (IconEntry)specialFolderIcons.get( i );
        if( entry != null && ErrorReporter.isSameFile( entry.getFile(), file ) )
        {
          icon = entry.getIcon();
          break;
        }
      }
      
      // This branch never asks the system; on a platform that is neither Windows, Mac nor Unix
      // with ignoreCache set, no branch runs and null is returned.
      if( icon == null )
      {
        if( file.isFile() )
          icon = unixFileIcon;
        else
          icon = unixFolderIcon;
      }    
    }

    return icon;
  }
};
