package com.lannefen.imageuploader.gui.editor;

/**
 * Progress of the edit state's preview: none yet, a render is running, or the render has
 * finished (its image may still be null when the decode failed).
 */
enum LoadState {
	None, Requested, Obtainted
}
