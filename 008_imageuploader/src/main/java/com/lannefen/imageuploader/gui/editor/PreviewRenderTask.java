/*
 * Background job started by ImageEditState.requestPreview. It decodes the image file fitted to the
 * scaled size, crops the result to the scaled crop rectangle and rotates it by the owner's
 * rotation. onComplete publishes the bitmap as the owner's preview, marks it Obtainted and fires
 * the owner's listeners. It does none of this if a newer request has cancelled the task.
 */
package com.lannefen.imageuploader.gui.editor;

import com.lannefen.imageuploader.tasks.BackgroundTask;
import com.lannefen.imageuploader.gui.editor.geometry.ImageRect;
import com.lannefen.imageuploader.imaging.ImageDecoder;
import com.lannefen.imageuploader.imaging.ImageUtils;
import com.lannefen.imageuploader.util.ResizeQuality;
import com.lannefen.imageuploader.util.ResizeMode;
import com.lannefen.imageuploader.util.SourceUsage;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

final class PreviewRenderTask extends BackgroundTask {
	private ImageEditState owner;
	private Dimension targetSize;
	/**
	 * Crop rectangle in pixels of the decoded bitmap, already clipped to its size by
	 * requestPreview.
	 */
	private ImageRect transform;
	private BufferedImage renderedImage;

	PreviewRenderTask(ImageEditState owner, Dimension targetSize, ImageRect zoom) {
		super();
		this.owner = owner;
		this.targetSize = targetSize;
		this.transform = zoom;
	}

	@Override
	protected final void onExecute() {
		// A null decode leaves the preview null. onComplete still marks it Obtainted, which the
		// panel shows as a load failure.
		renderedImage = ImageDecoder.createImage(owner.image.getFile(), SourceUsage.DontUse, ResizeMode.Fit, targetSize, ResizeQuality.Medium, null);
		if (renderedImage != null) {
			// The crop comes before the rotation because the rectangle is in unrotated image
			// coordinates.
			renderedImage = ImageUtils.cropImage(renderedImage, transform);
			renderedImage = ImageUtils.rotateImage(renderedImage, owner.rotation);
		}
	}

	@Override
	protected final void onComplete() {
		// A cancelled task leaves the owner's preview and load state untouched.
		if (isCancelled())
			return;
		owner.preview = renderedImage;
		owner.loadState = LoadState.Obtainted;
		owner.fireChanged();
	}
}
