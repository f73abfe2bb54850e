package com.lannefen.imageuploader.tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import com.lannefen.imageuploader.itemholdermanagement.ChildItem;
import com.lannefen.imageuploader.itemholdermanagement.ItemGroup;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;

public final class FileRoots {

    /**
     * Orders Files by their system display name in natural order. Elements that are not Files
     * cause a ClassCastException.
     */
    protected static Comparator displayNameComparator = new Comparator() {

        public final int compareFiles(File f1, File f2) {
            String displayName1 = ErrorReporter.getFileSystemView().getSystemDisplayName(f1);
            String displayName2 = ErrorReporter.getFileSystemView().getSystemDisplayName(f2);
            return (new NaturalOrderComparator()).compare(displayName1, displayName2);
        }

        public final int compare(Object o1, Object o2) {
            return compareFiles((File) o1, (File) o2);
        }

    };

    /**
     * Returns null for a null path, such as an unset system property, or when File construction
     * throws.
     */
    protected static final File toFile(String path) {
        File file = null;

        if (path == null)
            return file;

        try {
            file = new File(path);
        } catch (Exception e) {
            ErrorReporter.report(e);
            file = null;
        }

        return file;
    }

    /**
     * Roots are returned in insertion order and never sorted: /Network, the entries under
     * /Volumes, the home folder, then the user folders.
     */
    public static final File[] getMacRoots() {
        ArrayList fileList = new ArrayList();
        File file = null;

        if ((file = toFile("/Network")) != null)
            fileList.add(file);

        if ((file = toFile("/Volumes")) != null) {
            File refineRoots[] = ErrorReporter.getFileSystemView().getFiles(file, true);

            for (int i = 0; i < refineRoots.length; i++) {
                fileList.add(refineRoots[i]);
            }
        }

        if ((file = toFile(System.getProperty("user.home"))) != null)
            fileList.add(file);

        // These folders are added without checking that they exist.
        String roots[] = new String[]{
                "/Users/" + PlatformConstants.userName + "/Desktop",
                "/Users/" + PlatformConstants.userName + "/Documents",
                "/Users/" + PlatformConstants.userName + "/Movies",
                "/Users/" + PlatformConstants.userName + "/Music",
                "/Users/" + PlatformConstants.userName + "/Pictures"
        };

        for (int i = 0; i < roots.length; i++) {
            try {
                file = new File(roots[i]);
                fileList.add(file);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

        file = null;
        File refineRoots[] = new File[fileList.size()];
        fileList.toArray(refineRoots);

        return refineRoots;
    }

    public static final File[] getDefaultRoots() {
        ArrayList fileList = new ArrayList();
        File file = null;

        // The home folder comes first, then the filesystem root.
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
                ErrorReporter.report(e);
            }
        }

        file = null;
        File refineRoots[] = new File[fileList.size()];
        fileList.toArray(refineRoots);

        return refineRoots;
    }

    public static final void sortFiles(File value[]) {
        if (value == null)
            return;
        Arrays.sort(value, displayNameComparator);
    }

    public static final File[] listFiles(File value) {
        return listFiles(value, false);
    }


    /**
     * A null value lists the top-level roots for the current platform, and those are never sorted.
     * Otherwise this lists the children of value, and returns null if the listing throws
     * InternalError.
     */
    public static final File[] listFiles(File value, boolean sort) {
        File[] files = null;

        if (value == null) {
            if (PlatformConstants.isWindows) {
                files = ErrorReporter.getFileSystemView().getRoots();
            } else if (PlatformConstants.isMac) {
                files = getMacRoots();
            } else {
                files = getDefaultRoots();
            }
        } else {
            try {
                files = ErrorReporter.getFileSystemView().getFiles(value, false);
                if (sort)
                    sortFiles(files);
            } catch (InternalError e) {
                ErrorReporter.report(e);
                files = null;
            }
        }

        return files;
    }

    public static final File[] listFiles(File value, int type) {
        return listFilteredFiles(value, type, true);
    }

    /**
     * Type 2 keeps non-hidden entries, type 0 keeps folders, and any other type keeps files.
     * Returns null when the listing is null or a SecurityException occurs.
     */
    public static final File[] listFilteredFiles(File value, int type, boolean sort) {
        File fileArray[] = null;
        try {
            File[] files = null;
            if ((files = listFiles(value, sort)) != null) {
                // type 2 keeps every entry that is not hidden
                if (type == 2) {
                    fileArray = files;
                    // Matches are collected into a full-size array, then copied into an array of
                    // exactly the matched count.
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
                        // type 0 keeps folders, any other type keeps files
                        if (type == 0) {
                            if (!ErrorReporter.isFolder(files[j]))
                                continue;
                            copyFiles[i] = files[j];
                            i++;
                        } else {
                            if (!ErrorReporter.isFile(files[j]))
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
            ErrorReporter.report(e);
        }
        return fileArray;
    }

    /**
     * Returns null when the folder is empty or unlistable, or when value is null, because the
     * resulting exception is caught. An exception thrown mid-loop returns the items added so far.
     * Only existing files are kept.
     */
    public static final ArrayList listImageItems(FilePath value, PropertyManager properties) {
        ArrayList list = null;
        try {
            File files[] = listFiles(value.getFile(), true);
            if ((files != null) && (files.length > 0)) {
                list = new ArrayList();
                for (int i = 0; i < files.length; i++) {
                    if (ErrorReporter.isFile(files[i])) {
                        if (files[i].exists()) {
                            ChildItem imageItem = new ChildItem(files[i], value, properties);
                            list.add(imageItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return list;
    }

    /**
     * Same contract as listImageItems, but keeps existing folders as ItemGroups.
     */
    public static final ArrayList listDirectoryItems(FilePath value, PropertyManager properties) {
        ArrayList list = null;
        try {
            File files[] = listFiles(value.getFile(), true);
            if ((files != null) && (files.length > 0)) {
                list = new ArrayList();
                for (int i = 0; i < files.length; i++) {
                    if (ErrorReporter.isFolder(files[i])) {
                        if (files[i].exists()) {
                            ItemGroup group = new ItemGroup(files[i], value, properties);
                            list.add(group);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return list;

    }

}
