/*
 * Supplies file icons with a separate lookup for each platform. The static initializer loads
 * bundled icon resources into shared lists and fields: on macOS and Unix, icons tied to well-known
 * folders; on Windows, library icons in small and large sizes; on every platform, a default icon.
 * getIcon2 tries a folder match, then the system shell icon, then a file or folder fallback, while
 * getLargeIcon gives a shell icon only on Windows. Missing resources leave entries out or fields
 * null, so results can be null.
 */
package com.lannefen.imageuploader.imaging;

import com.lannefen.imageuploader.ImageUploader;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.Platform;

import java.awt.Image;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

import sun.awt.shell.ShellFolder;

public final class FileIconProvider
{
    /**
     * Shared chooser used only on macOS to ask for a file's icon.
     */
    private static final JFileChooser fileChooser = new JFileChooser();
    /**
     * Pairs of a folder and its icon, searched by getIcon2 on macOS and Unix.
     */
    private static ArrayList locationIcons = new ArrayList();
    /**
     * Windows library icons, matched by file name when the shell lookup throws.
     */
    private static ArrayList libraryIcons = new ArrayList();

    private static Icon unixFileIcon;
    private static Icon unixFolderIcon;
    private static Icon macFolderIcon;
    private static ImageIcon defaultIcon;

    static
    {
        unixFileIcon = null;
        unixFolderIcon = null;
        macFolderIcon = null;
        if ( Platform.isMac )
        {
            // Each location is added only when toFile and the bundled image both succeed;
            // otherwise that folder gets no special icon.
            ImageDecoder ctx = loadLocationIcon(System.getProperty("user.home"), "MacHome.png");
            if ( ctx != null )
                locationIcons.add(ctx);

            ctx = loadLocationIcon("/Network", "MacNetwork.png");
            if ( ctx != null )
                locationIcons.add(ctx);

            ctx = loadLocationIcon("/Users/" + Platform.userName + "/Desktop", "MacDesktop.png");
            if ( ctx != null )
                locationIcons.add(ctx);

            ctx = loadLocationIcon("/Users/" + Platform.userName + "/Documents", "MacDocuments.png");
            if ( ctx != null )
                locationIcons.add(ctx);

            ctx = loadLocationIcon("/Users/" + Platform.userName + "/Movies", "MacMovies.png");
            if ( ctx != null )
                locationIcons.add(ctx);

            ctx = loadLocationIcon("/Users/" + Platform.userName + "/Music", "MacMusic.png");
            if ( ctx != null )
                locationIcons.add(ctx);

            ctx = loadLocationIcon("/Users/" + Platform.userName + "/Pictures", "MacPictures.png");
            if ( ctx != null )
                locationIcons.add(ctx);

            ImageDecoder cxt;
            // The boot volume is found by display name under /Volumes, and it gets the MacHD image
            // only when both the volume and the image are found.
            File f = findMacHardDrive();
            if ( f != null )
            {
                URL imageUrl = ImageUploader.class.getClassLoader().getResource("images/icons/" + "MacHD.png");
                cxt = imageUrl == null ? null : new ImageDecoder(f, new ImageIcon(imageUrl));
            }
            else
                cxt = null;

            if ( cxt != null )
                locationIcons.add(cxt);

            URL imageUrl = ImageUploader.class.getClassLoader().getResource("images/icons/MacFolder.png");
            if ( imageUrl != null )
                macFolderIcon = new ImageIcon(imageUrl);
        }
        else if ( Platform.isUnix )
        {
            ImageDecoder ctx;
            ctx = loadLocationIcon(System.getProperty("user.home"), "UnixHomeFolder.png");
            if ( ctx != null )
                locationIcons.add(ctx);

            URL imageUrl = ImageUploader.class.getClassLoader().getResource("images/icons/UnixFile.png");
            if ( imageUrl != null )
                unixFileIcon = new ImageIcon(imageUrl);

            imageUrl = ImageUploader.class.getClassLoader().getResource("images/icons/UnixFolder.png");
            if ( imageUrl != null )
                unixFolderIcon = new ImageIcon(imageUrl);

        }

        // The default icon is loaded on every platform and backs getIcon2 whenever no
        // platform-specific icon exists.
        URL imageUrl = ImageUploader.class.getClassLoader().getResource("images/icons/ImageUploader16x16.png");
        if ( imageUrl != null )
        {
            defaultIcon = new ImageIcon(imageUrl);
        }

        if ( Platform.isWindows )
        {
            // Library entries need both the 16x16 and the 32x32 image, one for getShellIcon and
            // one for getLargeIcon.
            ImageInfo ctx = loadLibraryIcon("Documents.library-ms", "LibraryDocuments_16x16.png",
                    "LibraryDocuments_32x32.png");
            if ( ctx != null )
                libraryIcons.add(ctx);
            ctx = loadLibraryIcon("Music.library-ms", "LibraryMusic_16x16.png", "LibraryMusic_32x32.png");
            if ( ctx != null )
                libraryIcons.add(ctx);
            ctx = loadLibraryIcon("Pictures.library-ms", "LibraryPictures_16x16.png",
                    "LibraryPictures_32x32.png");
            if ( ctx != null )
                libraryIcons.add(ctx);
            ctx = loadLibraryIcon("Videos.library-ms", "LibraryVideo_16x16.png", "LibraryVideo_32x32.png");
            if ( ctx != null )
                libraryIcons.add(ctx);
        }
    }

    private static File toFile(String path)
    {
        // Paths that isNullOrEmpty flags, and any exception while building the File, give null.
        if ( ExceptionLogger.isNullOrEmpty(path) )
            return null;
        try
        {
            return new File(path);
        }
        catch ( Exception e )
        {
            return null;
        }
    }

    private static ImageDecoder loadLocationIcon(String path, String imagePath)
    {
        File f = toFile(path);
        if ( f == null )
            return null;

        // A missing resource gives null, so the location is left out rather than paired with a
        // broken icon.
        URL url = ImageUploader.class.getClassLoader().getResource("images/icons/" + imagePath);
        if ( url == null )
            return null;

        ImageIcon icon = new ImageIcon(url);
        return new ImageDecoder(f, icon);

    }

    private static ImageInfo loadLibraryIcon(String name, String smallIconPath, String largeIconPath)
    {
        if ( ExceptionLogger.isNullOrEmpty(name) )
            return null;
        URL smallIconURL = ImageUploader.class.getClassLoader().getResource("images/icons/" + smallIconPath);
        URL largeIconURL = ImageUploader.class.getClassLoader().getResource("images/icons/" + largeIconPath);
        // Both sizes are required; if either image is missing, the library gets no entry.
        if ( smallIconURL == null || largeIconURL == null )
            return null;

        return new ImageInfo(name, new ImageIcon(smallIconURL), new ImageIcon(largeIconURL));
    }

    private static File findMacHardDrive()
    {
        try
        {
            // Returns the first volume whose display name ends in "hd" in any letter case; any
            // exception, a null listing or no match gives null.
            File f = toFile("/Volumes");
            if ( f == null )
                return null;
            File[] files = ExceptionLogger.getFileSystemView().getFiles(f, false);
            if ( files == null )
                return null;

            for ( int i = 0; i < files.length; i++ )
            {
                f = files[i];
                if ( f == null )
                    continue;
                String name = ExceptionLogger.getFileSystemView().getSystemDisplayName(f);
                if ( name.toLowerCase().endsWith("hd") )
                    return f;
            }

        }
        catch ( Exception e )
        {
            return null;
        }
        return null;
    }

    private static Icon getShellIcon(File file)
    {
        Icon icon = null;
        // Only Windows and macOS are handled; on any other platform the result is null and callers
        // use their own fallback.
        if ( Platform.isWindows )
            try
            {
                // Scales the shell icon to the small icon height; the width of -1 keeps the aspect
                // ratio.
                int iconSize = ExceptionLogger.getSmallIconSize();
                ShellFolder shellFolder = ShellFolder.getShellFolder(file);
                Image smallImage = shellFolder.getIcon(true).getScaledInstance(-1, iconSize, Image.SCALE_SMOOTH);
                icon = new ImageIcon(smallImage);
            }
            catch ( Exception e )
            {
                // When the shell lookup throws, a library file such as Pictures.library-ms is
                // matched by name ignoring case; with no match the result is null.
                for ( int i = 0; i < libraryIcons.size(); i++ )
                {
                    ImageInfo ctx = (ImageInfo) libraryIcons.get(i);
                    if ( ctx != null && ctx.name.equalsIgnoreCase(file.getName()) )
                        return ctx.smallIcon;
                }
            }
        else if ( Platform.isMac )
        {
            icon = fileChooser.getIcon(file);
            if ( icon == null )
                icon = ExceptionLogger.getFileSystemView().getSystemIcon(file);
        }
        return icon;
    }

    public static Icon getIcon2(File f)
    {
        if ( f == null )
            return null;
        Icon icon = null;
        // Windows goes straight to the shell icon and never consults locationIcons.
        if ( Platform.isWindows )
            icon = getShellIcon(f);
        else if ( Platform.isMac || Platform.isUnix )
        {
            for ( int i = 0; i < locationIcons.size(); i++ )
            {
                ImageDecoder ctx = (ImageDecoder) locationIcons.get(i);
                if ( ctx == null )
                    continue;
                File ctxFile = ctx.file;
                // A location matches by File equality or by equal absolute path, so a relative
                // path and an absolute path that resolve to the same folder both match.
                if ( ctxFile != null && f != null && ( ctxFile.equals(f) || ctxFile.getAbsolutePath().equals(f.getAbsolutePath()) ) )
                {
                    icon = ctx.icon;
                    break;
                }
            }

            if ( icon == null )
                icon = getShellIcon(f);
        }

        // Fallback when nothing matched: plain files get the Unix file icon on Unix and the
        // default icon elsewhere; folders get the macOS, Unix or default folder icon. Any of these
        // is null if its resource was missing.
        if ( icon == null )
        {
            if ( f.isFile() )
                icon = !Platform.isMac && Platform.isUnix ? unixFileIcon : defaultIcon;
            else
                icon = Platform.isMac ? macFolderIcon : Platform.isUnix ? unixFolderIcon : defaultIcon;
        }
        return icon;
    }

    public static Icon getLargeIcon(File file)
    {
        // Returns null on every platform except Windows.
        Icon icon = null;
        if ( Platform.isWindows )
            try
            {
                ShellFolder shellFolder = ShellFolder.getShellFolder(file);
                Image smallImage = shellFolder.getIcon(true);
                // Only images wider or taller than 32 pixels are scaled, and then to exactly
                // 32x32; smaller ones keep their size.
                if ( smallImage.getWidth(null) > 32 || smallImage.getHeight(null) > 32 )
                {
                    smallImage = smallImage.getScaledInstance(32, 32, Image.SCALE_SMOOTH);
                }
                icon = new ImageIcon(smallImage);
            }
            catch ( Exception e )
            {
                // Same library-name fallback as getShellIcon, but returning the large icon.
                for ( int i = 0; i < libraryIcons.size(); i++ )
                {
                    ImageInfo ctx = (ImageInfo) libraryIcons.get(i);
                    if ( ctx != null && ctx.name.equalsIgnoreCase(file.getName()) )
                        return ctx.largeIcon;
                }
            }
        return icon;
    }

}
