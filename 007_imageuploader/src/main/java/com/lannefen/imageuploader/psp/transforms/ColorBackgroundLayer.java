/*
 * Flattens a stripe-by-stripe image stream onto a solid color when the source has an alpha
 * channel, and passes stripes through untouched when it does not. start records the size and alpha
 * flag and arms a one-time start notification. Each consume call checks the stripe width,
 * composites the stripe into a reusable opaque RGB buffer when alpha is present, then has forward
 * send start (once) and the stripe to every registered consumer.
 */
package com.lannefen.imageuploader.psp.transforms;

import com.lannefen.imageuploader.psp.core.AbstractImageSource;
import com.lannefen.imageuploader.psp.core.ImageConsumer;
import com.lannefen.imageuploader.psp.core.ImageInfo;
import com.lannefen.imageuploader.util.ExceptionLogger;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.ArrayList;

public final class ColorBackgroundLayer extends AbstractImageSource implements ImageConsumer {
	private Color color;
	private boolean hasAlpha;

	private int width;
	private int height;
	private boolean pendingInit;

	private BufferedImage buffer;

	public ColorBackgroundLayer(Color color){
		this.color = color;
		// Width starts at -1, so any stripe consumed before start fails the width check.
		this.width = -1;
		this.height = -1;
	}

	public final void start(ImageInfo info) {
		pendingInit = true;
		hasAlpha = info.colorModel.hasAlpha();
		width = info.width;
		height = info.height;
	}

	public final void consume(BufferedImage srcData) throws InterruptedException {
		if (srcData == null)
			throw new RuntimeException("null argument!");

		if (srcData.getWidth() != width)
			throw new RuntimeException("invalid argument value - stripe width differs from width of the source image.");

		// Without alpha there is nothing to fill, so the caller's own stripe object is forwarded.
		if (!hasAlpha){
			forward(srcData);
		}else{
			drawColorOverlay(srcData);
			ExceptionLogger.checkInterrupted();
			forward(buffer);
		}
	}

	private void drawColorOverlay(BufferedImage stripe){
		ensureBuffer(stripe);

		Graphics2D gr = buffer.createGraphics();
		try {
			// Drawing with a background color paints that color under transparent pixels, so the
			// opaque buffer ends up holding the stripe composited over it.
			gr.drawImage(stripe, 0, 0, color, null);
		}finally {
			gr.dispose();
		}
	}

	private void ensureBuffer(BufferedImage stripe){
		// One buffer is reused for every stripe and rebuilt only when the stripe size changes, for
		// example a last stripe of 22 rows after 64-row stripes.
		if (buffer == null){
			// Construct compatible buffer that can be modified
			buffer = new BufferedImage(stripe.getWidth(), stripe.getHeight(), BufferedImage.TYPE_INT_RGB);
		}else if (buffer.getWidth() != stripe.getWidth() || buffer.getHeight() != stripe.getHeight()){
			// Prepare stripe buffer for the stripe
			WritableRaster sharedRaster = buffer.getColorModel().createCompatibleWritableRaster(stripe.getWidth(), stripe.getHeight());
			buffer = new BufferedImage(buffer.getColorModel(), sharedRaster, false, null);
		}
	}

	private void forward(BufferedImage stripe) throws InterruptedException {
		// Propagate start notification to the subsequent image consumers
		if (pendingInit){
			pendingInit = false;

			ImageInfo info = new ImageInfo();
			info.width = this.width;
			info.height = this.height;
			// Downstream consumers get the color model of the first forwarded stripe, which is the
			// RGB buffer's model when the source had alpha.
			info.colorModel = stripe.getColorModel();

			for(ImageConsumer con : (ArrayList<ImageConsumer>) getConsumers())
				con.start(info);
		}

		// Propagate the stripe buffer to the subsequent image consumers
		for(ImageConsumer con : (ArrayList<ImageConsumer>) getConsumers())
			con.consume(stripe);
	}
}
