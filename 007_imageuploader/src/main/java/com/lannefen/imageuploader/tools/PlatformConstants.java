/*
 * Holds platform facts evaluated once, when the interface is first initialized, from Environment
 * flags, system properties and AWT/Swing. Every OS check works on the lowercased os.name property.
 */
package com.lannefen.imageuploader.tools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.Toolkit;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileView;

import com.lannefen.imageuploader.Environment;

public interface PlatformConstants {
	public Color borderColor = Environment.useLightBorder ? new Color(230, 230, 230) : SystemColor.inactiveCaptionBorder;
	public Dimension screenSize = initScreenSize();

    public String tempDir = System.getProperty("java.io.tmpdir");
	/**
	 * 3 for a 16-bit color depth, 4 for any other depth.
	 */
	public int colorDepthIndex = Environment.colorDepth == 16 ? 3 : 4;
	

	public JFileChooser fileChooser = new JFileChooser();
	public FileView fileView = fileChooser.getUI().getFileView(fileChooser);
	
    /**
     * 0 when os.name starts with "win", 1 otherwise; isUnix is true only when the name neither
     * starts with "win" nor contains "mac".
     */
    public int nonWindowsIndex = System.getProperty("os.name").toLowerCase().startsWith("win") ? 0 : 1;

	public boolean isUnix = (!System.getProperty("os.name").toLowerCase().startsWith("win") && (System.getProperty("os.name").toLowerCase().indexOf("mac") < 0));
	public boolean isWindows = System.getProperty("os.name").toLowerCase().startsWith("win");
	public boolean isMac = System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0;
	public String userName = initUserName();
	
	public static String initUserName() {
		String name = System.getProperty("user.name");
		if ((System.getProperty("os.name").toLowerCase().indexOf("vista") < 0)
				&& (System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0)) {
			System.getProperty("os.version").toLowerCase().indexOf("6");
		}
		return name;
	}

	
	/**
	 * Uses ErrorReporter.getScreenSize when Environment.useCustomScreenSize is set, and otherwise
	 * the toolkit's screen size in pixels.
	 */
	public static Dimension initScreenSize() {
		int width = 7; int height = 9; int depth = 4;
		Dimension size = null;
		if (Environment.useCustomScreenSize) {
			size = ErrorReporter.getScreenSize();
		} else {
            size = Toolkit.getDefaultToolkit().getScreenSize();
		}

		return size;
	}

}
