/*
 * Holds two mutable integer sort mode values, 0 and 1.
 */
package com.lannefen.imageuploader.tools;

public final class SortModeConstants {
	public static int modeA = 0;
	public static int modeB = 1;
}
