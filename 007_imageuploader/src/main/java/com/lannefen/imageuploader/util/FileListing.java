/*
 * Lists the entries of a folder, or the top-level roots when the folder is null, through the file
 * system view that ExceptionLogger supplies. For the top level, Windows takes the view's roots,
 * Mac a fixed set of network, volume, home and user folders, and other systems the home folder and
 * "/". The three-argument listFiles builds on the two-argument one and then filters by
 * ListingMode. Sorting by display name is applied only to listings of a real folder.
 */
package com.lannefen.imageuploader.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import com.lannefen.imageuploader.render.TextCollator;

public final class FileListing {

    /**
     * Orders files by the display names the view gives them, compared with a new TextCollator on
     * each call.
     */
    protected static Comparator displayNameComparator = new Comparator() {

        public final int compareFiles(File f1, File f2) {
            String displayName1 = ExceptionLogger.getFileSystemView().getSystemDisplayName(f1);
            String displayName2 = ExceptionLogger.getFileSystemView().getSystemDisplayName(f2);
            return (new TextCollator()).compare(displayName1, displayName2);
        }

        // Raw Comparator entry point; an argument that is not a File fails with
        // ClassCastException.
        public final int compare(Object o1, Object o2) {
            return compareFiles((File) o1, (File) o2);
        }

    };

    /**
     * A null path gives null; otherwise a File, with any constructor exception logged and turned
     * into null.
     */
    protected static final File toFile(String path) {
        File file = null;

        if (path == null)
            return file;

        try {
            file = new File(path);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            file = null;
        }

        return file;
    }

    /**
     * Order is /Network, the visible entries of /Volumes, the home folder, then five folders under
     * /Users/<userName>; e.g. user name u adds /Users/u/Desktop. The File objects are made without
     * checking that the paths exist.
     */
    public static final File[] getMacRoots() {
        ArrayList fileList = new ArrayList();
        File file = null;

        if ((file = toFile("/Network")) != null)
            fileList.add(file);

        if ((file = toFile("/Volumes")) != null) {
            // Passing true asks the view to leave out hidden entries.
            File refineRoots[] = ExceptionLogger.getFileSystemView().getFiles(file, true);

            for (int i = 0; i < refineRoots.length; i++) {
                fileList.add(refineRoots[i]);
            }
        }

        if ((file = toFile(System.getProperty("user.home"))) != null)
            fileList.add(file);

        String roots[] = new String[]{
                "/Users/" + Platform.userName + "/Desktop",
                "/Users/" + Platform.userName + "/Documents",
                "/Users/" + Platform.userName + "/Movies",
                "/Users/" + Platform.userName + "/Music",
                "/Users/" + Platform.userName + "/Pictures"
        };

        for (int i = 0; i < roots.length; i++) {
            try {
                file = new File(roots[i]);
                fileList.add(file);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        file = null;
        File refineRoots[] = new File[fileList.size()];
        fileList.toArray(refineRoots);

        return refineRoots;
    }

    /**
     * The home folder, skipped when the property is null, followed by "/".
     */
    public static final File[] getDefaultRoots() {
        ArrayList fileList = new ArrayList();
        File file = null;

        if ((file = toFile(System.getProperty("user.home"))) != null)
            fileList.add(file);

        String roots[] = new String[]{
                "/"
        };

        for (int i = 0; i < roots.length; i++) {
            try {
                file = new File(roots[i]);
                fileList.add(file);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        file = null;
        File refineRoots[] = new File[fileList.size()];
        fileList.toArray(refineRoots);

        return refineRoots;
    }

    /**
     * Sorts in place by display name; a null array is ignored.
     */
    public static final void sortFiles(File value[]) {
        if (value == null)
            return;
        Arrays.sort(value, displayNameComparator);
    }

    public static final File[] listFiles(File value) {
        return listFiles(value, false);
    }


    /**
     * With a null folder, sort is ignored and the platform roots come back unsorted. Otherwise the
     * view lists every entry, hidden ones included because file hiding is off, and an
     * InternalError is logged and yields null.
     */
    public static final File[] listFiles(File value, boolean sort) {
        File[] files = null;

        if (value == null) {
            if (Platform.isWindows) {
                files = ExceptionLogger.getFileSystemView().getRoots();
            } else if (Platform.isMac) {
                files = getMacRoots();
            } else {
                files = getDefaultRoots();
            }
        } else {
            try {
                files = ExceptionLogger.getFileSystemView().getFiles(value, false);
                if (sort)
                    sortFiles(files);
            } catch (InternalError e) {
                ExceptionLogger.logException(e);
                files = null;
            }
        }

        return files;
    }

    /**
     * FoldersAndFiles keeps non-hidden entries, FoldersOnly keeps folders, and FilesOnly keeps
     * files. Returns null when the listing is null or a SecurityException occurs.
     */
    public static final File[] listFiles(File value, ListingMode mode, boolean sort) {
        File fileArray[] = null;
        try {
            File[] files = null;
            // A null listing leaves the result null; a null folder gives roots, which are filtered
            // like any folder's entries.
            if ((files = listFiles(value, sort)) != null) {
                // FoldersAndFiles keeps every entry that is not hidden
                if (mode == ListingMode.FoldersAndFiles) {
                    fileArray = files;
                    // Kept entries are compacted into a full-length scratch array with i counting
                    // them, then copied into one of exact size; e.g. five entries with two hidden
                    // give i = 3 and a three-element array in the original order.
                    File[] copyFiles = new File[files.length];
                    int i = 0;
                    for (int j = 0; j < files.length; j++) {
                        if (!files[j].isHidden()) {
                            copyFiles[i] = files[j];
                            i++;
                        }
                    }
                    fileArray = new File[i];
                    for (int j = 0; j < i; j++) {
                        fileArray[j] = copyFiles[j];
                    }
                } else {
                    File[] copyFiles = new File[files.length];
                    int i = 0;
                    for (int j = 0; j < files.length; j++) {
                        // FoldersOnly keeps folders, FilesOnly keeps files
                        if (mode == ListingMode.FoldersOnly) {
                            if (!ExceptionLogger.isDirectory(files[j]))
                                continue;
                            copyFiles[i] = files[j];
                            i++;
                        } else {
                            if (!files[j].isFile())
                                continue;
                            copyFiles[i] = files[j];
                            i++;
                        }
                    }
                    fileArray = new File[i];
                    for (int j = 0; j < i; j++) {
                        fileArray[j] = copyFiles[j];
                    }
                }
            }
        } catch (SecurityException e) {
            ExceptionLogger.logException(e);
        }
        return fileArray;
    }

}
