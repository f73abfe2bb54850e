/*
 * Holds the editing state for one image in the editor: the crop rectangle in original-image
 * pixels, the rotation, and a scaled preview bitmap with its load state. When the state is None,
 * the view panel calls requestPreview while painting. That call either keeps the current preview
 * or starts a PreviewRenderTask, which later stores the bitmap, sets Obtainted and fires the
 * change listeners. applyCrop, rotate and reset change the geometry, adjust or drop the preview
 * and set the state back to None, so the next paint checks the preview again. clear discards
 * everything, listeners included, when the dialog swaps states.
 */
package com.lannefen.imageuploader.gui.editor;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.tasks.BackgroundTask;
import com.lannefen.imageuploader.gui.editor.geometry.ImageRect;
import com.lannefen.imageuploader.imaging.ImageUtils;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.ResizeMode;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

final class ImageEditState {
	ImageEntry image;
	private final ImageRect imageSize;// original image size, cannot be changed by crop
	private ImageRect currentRect;// can be changed, stores current crop area
	int rotation; // stores current rotation angle
	LoadState loadState;
	BufferedImage preview;
	/**
	 * Preview pixels per original-image pixel, capped at 1.0; reset sets it to -1.
	 */
	private double scale;
	private BackgroundTask renderTask;
	private ArrayList listeners = new ArrayList();

	public ImageEditState(ImageEntry image) {
		this.image = image;
		imageSize = new ImageRect(this.image.getWidth(), this.image.getHeight());
		currentRect = new ImageRect(this.image.getCropRect());
		rotation = this.image.getRotation();
		loadState = LoadState.None;
	}

	public final ImageRect copyCurrentRect(boolean doRotate) {
		return new ImageRect(currentRect);
	}

	/**
	 * True when the crop area differs from the full image in origin or size; rotation alone does
	 * not count as a crop.
	 */
	public final boolean isCropped() {
		return !(currentRect.x == 0 && currentRect.y == 0 && currentRect.width == imageSize.width && currentRect.height == imageSize.height);
	}

	/**
	 * newZoom is in displayed coordinates, which are already cropped and rotated. It is rotated
	 * back by -rotation within the current size, shifted by the old crop origin, then clamped to
	 * the image. Example at rotation 0: old crop at (100,50) and a selection at (10,20) give a new
	 * origin of (110,70).
	 */
	public final void applyCrop(ImageRect newZoom) {
		ImageRect oldRect = currentRect;
		currentRect = ImageRect.rotated(newZoom, -rotation, getCurrentSize());
		currentRect.x += oldRect.x;
		currentRect.y += oldRect.y;
		currentRect.fitInto(imageSize);
		// The existing preview is cropped with the selection scaled to preview pixels, so the view
		// changes at once instead of waiting for a new render.
		if (preview != null) {
			ImageRect r = ImageRect.scaled(newZoom, scale);
			r.align(1);
			r.clipTo(new ImageRect(preview.getWidth(), preview.getHeight()));
			preview = ImageUtils.cropImage(preview, r);
		}
		// None makes the next paint call requestPreview, which renders again only if the fitted
		// scale has changed.
		loadState = LoadState.None;
		fireChanged();
	}

	public final void rotate(int value) {
		int oldRotation = rotation;
		rotation = ExceptionLogger.normalizeRotation(rotation + value);
		// The preview is turned by the difference between the new and old normalized angles, so it
		// matches the new rotation without decoding again.
		preview = ImageUtils.rotateImage(preview, rotation - oldRotation);
		loadState = LoadState.None;
		fireChanged();
	}

	public final int getRotation() {
		return rotation;
	}

	public final LoadState getLoadState() {
		return this.loadState;
	}

	public final BufferedImage getPreview() {
		return preview;
	}

	/**
	 * The scale comes from the longer displayed side, so a 4000x3000 crop fitted to 800x600 gives
	 * 800/4000 = 0.2; the cap at 1.0 keeps small images from being enlarged. If a preview exists
	 * and the scale is unchanged, the state becomes Obtainted and no task starts.
	 */
	public final void requestPreview(Dimension target) {
		Dimension size = fitSize(target);

		boolean dirty = false;
		// recreate the preview when there is none yet or the scale changed
		Dimension current = getCurrentSize();
		double newScale;
		if (current.width > current.height)
			newScale = Math.min(1.0, (double) size.width / (double) current.width);
		else
			newScale = Math.min(1.0, (double) size.height / (double) current.height);

		if (preview == null || newScale != scale) {
			scale = newScale;
			dirty = true;
		}
		if (!dirty) {
			loadState = LoadState.Obtainted;
			return;
		}
		// Whole image at the new scale, which is what the task decodes to. The crop is scaled the
		// same way and clipped to it: at 0.2, a 4000x3000 image becomes 800x600 and a crop of
		// (1000,500,2000,1500) becomes (200,100,400,300).
		Dimension imageSize = new Dimension((int) (image.getWidth() * scale), (int) (image.getHeight() * scale));
		ImageRect r = ImageRect.scaled(currentRect, scale);
		int flags = 1;

		ImageRect cropRect = new ImageRect(r);
		cropRect.align(flags);
		ImageRect imageRect = new ImageRect(imageSize);
		ImageRect scaledRect = new ImageRect(cropRect);
		scaledRect.clipTo(imageRect);

		// A superseded task is cancelled so that its onComplete, which checks isCancelled, cannot
		// overwrite the newer preview.
		if (renderTask != null)
			renderTask.cancel();
		renderTask = new PreviewRenderTask(this, imageSize, scaledRect);
		renderTask.start(image.getSettings().threadPool);
		loadState = LoadState.Requested;
	}

	/**
	 * Size of the crop area as displayed, after the current rotation is applied.
	 */
	public final Dimension getCurrentSize() {
		return ImageRect.rotated((Rectangle) currentRect, rotation, (Dimension) null).getSize();
	}

	public final Dimension fitSize(Dimension target) {
		return ImageUtils.resolveTargetDimension(ResizeMode.Fit, 0, target, getCurrentSize());
	}

	public final void reset() {
		this.currentRect = new ImageRect(image.getWidth(), image.getHeight());
		this.preview = null;
		this.scale = -1;
		loadState = LoadState.None;
		fireChanged();
	}

	/**
	 * Unlike reset, this also zeroes the rotation, removes every listener and fires nothing, since
	 * the state is being discarded.
	 */
	public final void clear() {
		currentRect = new ImageRect();
		rotation = 0;
		preview = null;
		loadState = LoadState.None;
		listeners.clear();
	}

	/**
	 * Package-private so PreviewRenderTask can notify listeners from onComplete; each listener
	 * receives a null event.
	 */
	final void fireChanged() {
		ActionEvent e = null; // argument for listeners
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			ActionListener l = (ActionListener) it.next();
			l.actionPerformed(e);
		}
	}

	public final void addChangeListener(ActionListener listener) {
		listeners.add(listener);
	}

	public final void removeChangeListener(ActionListener listener) {
		listeners.remove(listener);
	}
}
