package com.lannefen.imageuploader.util;

import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * Static fields are computed once, when the class is first initialized.
 */
public final class Platform {
	public static final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    public static final String tempDir = System.getProperty("java.io.tmpdir");

	/**
	 * True only when the OS is neither Windows nor Mac.
	 */
	public static final boolean isUnix = (!System.getProperty("os.name").toLowerCase().startsWith("win") && (System.getProperty("os.name").toLowerCase().indexOf("mac") < 0));
	public static final boolean isWindows = System.getProperty("os.name").toLowerCase().startsWith("win");
	public static final boolean isMac = System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0;
	/**
	 * The WebKit applet context (Safari) is looked for on Mac only.
	 */
	public static final boolean isWebKit = isMac;
	/**
	 * Buttons follow the mouse for their hover look everywhere but on Mac.
	 */
	public static final boolean trackMouseHover = !isMac;
	public static final String userName = initUserName();
	
	public static String initUserName() {
		String name = System.getProperty("user.name");
		if ((System.getProperty("os.name").toLowerCase().indexOf("vista") < 0)
				&& (System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0)) {
			System.getProperty("os.version").toLowerCase().indexOf("6");
		}
		return name;
	}

	private Platform() {
	}
}
