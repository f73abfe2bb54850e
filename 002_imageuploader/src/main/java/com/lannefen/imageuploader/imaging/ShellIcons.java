/*
 * Chooses the icon shown for a file, by platform. A static initializer, run once on first use,
 * builds a list of Mac or Unix shortcut folders paired with bundled icons. It also loads fallback
 * icons for files and folders. getFileIcon looks a file up in that list, then asks the platform
 * for a native icon, and last falls back on the bundled icons; getLargeNativeIcon returns an icon
 * only on Windows.
 */
package com.lannefen.imageuploader.imaging;

import com.lannefen.imageuploader.ImageUploader;
import com.lannefen.imageuploader.util.Closer;
import com.lannefen.imageuploader.util.InputValidator;

import java.awt.Image;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

import sun.awt.shell.ShellFolder;

public final class ShellIcons {

	private static final JFileChooser fileChooser = new JFileChooser();

	/**
	 * Holds ImageInfo entries. Only non-null shortcuts with a loaded icon are added, and the list
	 * is filled only on Mac or Unix.
	 */
	private static ArrayList shortcuts = new ArrayList();

	static {
		Icon icon;
		ImageInfo shortcut;
		Icon macHdIcon = null;
		File macHdVolume = null;
		String resourcePath = "images/icons/";

		if (InputValidator.isMac) {
			if ((shortcut = createShortcut(System.getProperty("user.home"), "MacHome.png")) != null) {
				shortcuts.add(shortcut);
			}
			if ((shortcut = createShortcut("/Network", "MacNetwork.png")) != null) {
				shortcuts.add(shortcut);
			}
			if ((shortcut = createShortcut("/Users/" + InputValidator.userName + "/Desktop", "MacDesktop.png")) != null) {
				shortcuts.add(shortcut);
			}
			if ((shortcut = createShortcut("/Users/" + InputValidator.userName + "/Documents", "MacDocuments.png")) != null) {
				shortcuts.add(shortcut);
			}
			if ((shortcut = createShortcut("/Users/" + InputValidator.userName + "/Movies", "MacMovies.png")) != null) {
				shortcuts.add(shortcut);
			}
			if ((shortcut = createShortcut("/Users/" + InputValidator.userName + "/Music", "MacMusic.png")) != null) {
				shortcuts.add(shortcut);
			}
			if ((shortcut = createShortcut("/Users/" + InputValidator.userName + "/Pictures", "MacPictures.png")) != null) {
				shortcuts.add(shortcut);
			}

			// Find first HD volume for mac shortcut
			if ((macHdVolume = findMacHdVolume()) != null) {
				URL macHdIconResource = ImageUploader.class.getClassLoader().getResource(resourcePath + "MacHD.png");

				if (macHdIconResource != null)
					macHdIcon = new ImageIcon(macHdIconResource);
			}

			// The HD shortcut is added only when both a volume and its icon resource were found.
			if ((shortcut = macHdVolume != null && macHdIcon != null?new ImageInfo(macHdVolume, macHdIcon):null) != null) {
				shortcuts.add(shortcut);
			}

			URL folderUrl = ImageUploader.class.getClassLoader().getResource(resourcePath + "MacFolder.png");
			if (folderUrl != null)
				macFolderIcon = new ImageIcon(folderUrl);
		} else if (InputValidator.isUnix) {
			if ((shortcut = createShortcut(System.getProperty("user.home"), "UnixHomeFolder.png")) != null) {
				shortcuts.add(shortcut);
			}

			URL fileUrl = ImageUploader.class.getClassLoader().getResource(resourcePath + "UnixFile.png");
			if (fileUrl != null) {
				icon = new ImageIcon(fileUrl);
				unixFileIcon = icon;
			}

			URL folderUrl = ImageUploader.class.getClassLoader().getResource(resourcePath + "UnixFolder.png");
			if (folderUrl != null) {
				icon = new ImageIcon(folderUrl);
				unixFolderIcon = icon;
			}
		}

		ClassLoader loader = new ResourceLoaderAnchor().getClass().getClassLoader();
		URL iconUrl = loader.getResource(resourcePath + "ImageUploader16x16.png");
		if (iconUrl != null) {
			defaultIcon = new ImageIcon(iconUrl);
		}
	}

	/**
	 * Returns null for a path that Closer.isEmpty rejects or when File construction throws.
	 */
	private static File toFile(String path) {
		if(Closer.isEmpty(path))
			return null;

		try {
			return new File(path);
		} catch(Exception e) {
			return null;
		}
	}

	/**
	 * Returns null when the path is empty or the icon resource is missing, which makes the static
	 * block skip that shortcut. The folder itself is not checked for existence.
	 */
	private static ImageInfo createShortcut(String name, String iconName) {
		File file = toFile(name);
		ImageInfo shortcut;
		if (file != null) {
			URL iconUrl = ImageUploader.class.getClassLoader().getResource("images/icons/" + iconName);

			if (iconUrl != null) {
				ImageIcon icon = new ImageIcon(iconUrl);
				shortcut = new ImageInfo(file, icon);
			} else
				shortcut = null;
		} else
			shortcut = null;
		return shortcut;
	}

	/**
	 * Returns the first entry under /Volumes whose display name ends in "hd", ignoring case, such
	 * as one shown as "Storage HD". Any exception, including one from a null display name, yields
	 * null.
	 */
	private static File findMacHdVolume() {
		try {
			File f = toFile("/Volumes");

			if (f == null)
				return null;

			File[] volumes = Closer.getFileSystemView().getFiles(f, false);

			if (volumes == null)
				return null;

			for (int i = 0; i < volumes.length; i++) {
				File file = volumes[i];
				if (file != null) {
					String description = Closer.getFileSystemView().getSystemDisplayName(file);
					if (description.toLowerCase().endsWith("hd"))
						return file;
				}
			}
		} catch (Exception ex) {
			return null;
		}
		return null;
	}

	private static Icon getNativeIcon(File file) {
		Icon fileIcon = null;
		if (InputValidator.isWindows) {
			try
			{
				// The height k comes from Closer and the width is -1, so the scaled icon keeps its
				// aspect ratio; any failure leaves the icon null.
				int k = Closer.getIconSize();
				ShellFolder sf = ShellFolder.getShellFolder(file);
				fileIcon = new ImageIcon(sf.getIcon(true).getScaledInstance(-1, k, Image.SCALE_SMOOTH));
			}
			catch(Exception ex)
			{
			}
		}
		else if (InputValidator.isMac)
		{
			fileIcon = fileChooser.getIcon(file);
			if(fileIcon == null)
				fileIcon = Closer.getFileSystemView().getSystemIcon(file);
		}
		// On Unix and other platforms this returns null, so getFileIcon goes on to the bundled
		// fallbacks.
		return fileIcon;
	}

	public static Icon getFileIcon(File file)
	{
		Icon result = null;

		if(file == null)
			return result;

		if(InputValidator.isWindows)
		{
			result = getNativeIcon(file);
		}
		else if(InputValidator.isMac || InputValidator.isUnix)
		{
			// Matching by equals or by absolute path lets a relative or differently built File
			// still hit its shortcut; the first match wins.
			for(int i = 0; i < shortcuts.size(); i++) {
				ImageInfo shortcut = (ImageInfo)shortcuts.get(i);
				if (shortcut != null && shortcut.file != null
						&& (shortcut.file.equals(file) || shortcut.file.getAbsolutePath().equals(file.getAbsolutePath()))) {
					result = shortcut.icon;
					break;
				}
			}

			if(result == null)
				result = getNativeIcon(file);
		}

		if(result == null)
		{
			// Regular files get the Unix file icon on Unix and the default icon elsewhere.
			// Anything else, folders included, gets the Mac or Unix folder icon, or the default
			// icon. A fallback whose resource failed to load is null, so the result can still be
			// null.
			if(file.isFile())
			{
				result = !InputValidator.isMac && InputValidator.isUnix?unixFileIcon:ShellIcons.defaultIcon;
			}
			else
			{
				if(InputValidator.isMac)
					result = macFolderIcon;
				else if(InputValidator.isUnix)
					result = unixFolderIcon;
				else
					result = ShellIcons.defaultIcon;
			}
		}

		return result;
	}

	public static Icon getLargeNativeIcon(File file) {
		Icon result = null;

		if (InputValidator.isWindows)
		{
			try
			{
				ShellFolder sf = ShellFolder.getShellFolder(file);
				Image fileIcon = sf.getIcon(true);
				// Only icons wider or taller than 32 pixels are scaled, to exactly 32 by 32;
				// smaller ones are kept as they are. Other platforms and failures return null.
				if (fileIcon.getWidth(null) > 32 || fileIcon.getHeight(null) > 32)
					fileIcon = fileIcon.getScaledInstance(32, 32, Image.SCALE_SMOOTH);

				result = new ImageIcon(fileIcon);
			}
			catch(Exception ex)
			{
			}
		}

		return result;
	}

	/**
	 * Static initializers run in textual order, so these fields keep the values set by the static
	 * block above; giving them an initializer such as = null would overwrite those values.
	 */
	private static ImageIcon defaultIcon;
	private static Icon unixFileIcon;
	private static Icon unixFolderIcon;
	private static Icon macFolderIcon;
}
