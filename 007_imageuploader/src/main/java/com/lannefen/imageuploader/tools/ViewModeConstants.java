/*
 * Holds two mutable integer view mode values, 1 and 2.
 */
package com.lannefen.imageuploader.tools;

public final class ViewModeConstants {
	public static int viewModeA = 1;
	public static int viewModeB = 2;
}
