package com.lannefen.imageuploader.gui.editor.viewport;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.editor.geometry.ImageRect;

import java.awt.Dimension;

/**
 * The view a ViewportController works on: where the image is drawn on screen, and its size in
 * image pixels.
 */
public interface ViewportListener {
	ImageRect getImageBounds();

	Dimension getDisplaySize();

	UploaderConfig getContext();
}
