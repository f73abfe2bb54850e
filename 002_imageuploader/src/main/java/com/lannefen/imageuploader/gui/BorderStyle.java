package com.lannefen.imageuploader.gui;

/**
 * Border drawing choices for a control.
 */
public enum BorderStyle {
	/** No border style. */
	None,
	/** Three dimensional border style. */
	Fixed3D,
	/** Single border style. */
	FixedSingle;
}
