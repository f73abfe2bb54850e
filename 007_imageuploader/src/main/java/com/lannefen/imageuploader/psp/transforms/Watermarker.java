/*
 * Draws a text and/or image watermark onto an image stream stripe by stripe and passes each stripe
 * on. start renders the text into a translucent ARGB image and computes where the text and image
 * land in full-image coordinates, along with their union rectangle. Each consume call checks the
 * stripe. If the stripe's band overlaps that rectangle, it draws the clipped image and the text
 * straight into the caller's stripe, shifted by yOffset, the running count of rows already seen.
 * forward sends the start info once, then each stripe, to every consumer.
 */
package com.lannefen.imageuploader.psp.transforms;

import com.lannefen.imageuploader.propertymanagement.Watermark;
import com.lannefen.imageuploader.psp.core.AbstractImageSource;
import com.lannefen.imageuploader.psp.core.ImageConsumer;
import com.lannefen.imageuploader.psp.core.ImageInfo;
import com.lannefen.imageuploader.util.ExceptionLogger;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public final class Watermarker extends AbstractImageSource implements ImageConsumer {
	private Watermark settings;
	private boolean pendingInit;
	private ImageInfo info;
	private int yOffset;

	private Rectangle bounds;
	private Point textOrigin;
	private BufferedImage textImage;
	private Point imageOrigin;

	public Watermarker(Watermark watermarkSettings){
		settings = watermarkSettings;
		// Disabled settings are dropped, so the object only forwards stripes unchanged.
		if (settings != null && !settings.isEnabled())
			settings = null; // transparent stub
	}

	private void checkInitialized(){
		if (info == null)
			throw new RuntimeException("Invalid internal state. Watermarker object is used without initialization.");
	}

	public final void start(ImageInfo info) {
		this.info = info;

		pendingInit = true;
		// yOffset restarts at zero for each image, since stripes are placed by the rows consumed
		// since start.
		yOffset = 0;

		if (settings != null){
			renderText();
			layoutWatermark();
		}
	}

	private void renderText(){
		textImage = null;
		if (!settings.hasText())
			return;

		// A 1x1 scratch image supplies a Graphics2D for font metrics before the real text image
		// size is known.
		Graphics2D g = (new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB)).createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		int fontStyle = Font.PLAIN;
		if (settings.isBold()) fontStyle |= Font.BOLD;
		if (settings.isItalic()) fontStyle |= Font.ITALIC;

		Font f = null;
		try {
			f = new Font(settings.getFontName(), fontStyle, settings.getSize());
		} catch(Exception e){
			f = null;
                        ExceptionLogger.logException(e);
		}

		// If the requested font could not be built, the scratch graphics' default font name is
		// used with the same style and size.
		if (f == null){
			f = new Font(g.getFont().getName(), fontStyle, settings.getSize());
		}

		g.setFont(f);

		Rectangle2D boundsRect = g.getFontMetrics().getStringBounds(settings.getText(), g);

		int marginWidth = settings.isBackground() ? settings.getBackgroundMarginWidth() : 0;
		int marginHeight = settings.isBackground() ? settings.getBackgroundMarginHeight() : 0;
		// The text image is the measured string bounds plus the background margin on each side;
		// without a background the margins are zero.
		textImage = new BufferedImage(
				(int)Math.ceil(boundsRect.getWidth()) + 2*marginWidth,
				(int)Math.ceil(boundsRect.getHeight()) + 2*marginHeight,
				BufferedImage.TYPE_INT_ARGB
		);

		Graphics2D bg = textImage.createGraphics();
		try {
			bg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			// Opacity is a percentage mapped onto 0-255: 50 gives 127.5, which withAlpha rounds to
			// 128.
			float watermarkAlpha = 255f * (settings.getOpacity() /100f);

			if (settings.isBackground()){
				bg.setColor(withAlpha(settings.getBackgroundColor(), watermarkAlpha));
				bg.fillRect(0, 0, textImage.getWidth(), textImage.getHeight());
			}

			if (settings.isFill()){
				int underlineDelta = 0;

				if (settings.isUnderlined())
					underlineDelta = 2;

				bg.setFont(f);

				// Fill text
				bg.setColor(withAlpha(settings.getFillColor(), watermarkAlpha));
				// The baseline sits one font size below the top margin, and the underline and
				// outline use the same baseline.
				bg.drawString(settings.getText(), marginWidth, settings.getSize()+marginHeight);

				if (settings.isUnderlined()){
					bg.drawLine(marginWidth, settings.getSize() + underlineDelta + marginHeight,
						(int)Math.round(boundsRect.getWidth()) + marginWidth,
						settings.getSize()+underlineDelta + marginHeight);
				}
				// Draw text outline
				if (settings.isOutline()){
					FontRenderContext frc = new FontRenderContext(null, false, false);
					TextLayout  textLayout = new TextLayout(settings.getText(), f, frc);
					Shape outline = textLayout.getOutline(AffineTransform.getTranslateInstance(marginWidth, settings.getSize()+marginHeight));
					bg.setColor(withAlpha(settings.getOutlineColor(), watermarkAlpha));
					bg.setStroke(new BasicStroke(settings.getOutlineWidth()));
					bg.draw(outline);
				}
			}
		}finally {
			bg.dispose();
			g.dispose();
		}
	}

	private Color withAlpha(Color c, float alpha){
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.round(alpha));
	}

	private void layoutWatermark(){
		// MAX_VALUE marks a coordinate left unset when the matching text or image is absent.
		int x = Integer.MAX_VALUE, y = Integer.MAX_VALUE;
		int ix = Integer.MAX_VALUE, iy = Integer.MAX_VALUE;

		// Calculate horizontal position
		switch(settings.getPosition()){
			// Position codes 2, 4 and 8 center horizontally, codes 3, 9 and 10 align left, and any
			// other value aligns right. For example, a centered text 200 wide on an image 800 wide
			// with offsetX 10 gives x = 310.
			case 2:
			case 4:
			case 8:
				// Center placement
				if (settings.getWatermarkImage() != null)
					ix = (info.width - settings.getWatermarkImage().getWidth())/2 + settings.getOffsetX();

				if (textImage != null)
					x = (info.width - textImage.getWidth())/2 + settings.getOffsetX();
				break;
			case 3:
			case 9:
			case 10:
				// Left placement
				ix = settings.getOffsetX();
				x = settings.getOffsetX();
				break;
			default:
				// Right placement
				if (settings.getWatermarkImage() != null)
					ix = info.width - settings.getWatermarkImage().getWidth() - settings.getOffsetX();

				if (textImage != null)
					x = info.width - textImage.getWidth() - settings.getOffsetX();
				break;
		}

		// Calculate vertical position
		switch(settings.getPosition()){
			// Vertically, codes 2, 6 and 10 center, codes 3, 4 and 5 align top, and any other
			// value aligns bottom. offsetY pushes inward from the top or bottom edge, or is added
			// to the centered position.
			case 2:
			case 6:
			case 10:
				// Center placement
				if (settings.getWatermarkImage() != null)
					iy = (info.height - settings.getWatermarkImage().getHeight()) / 2 + settings.getOffsetY();

				if (textImage != null)
					y = (info.height - textImage.getHeight()) / 2 + settings.getOffsetY();
				break;
			case 3:
			case 4:
			case 5:
				// Top placement
				iy = settings.getOffsetY();
				y = settings.getOffsetY();
				break;
			default:
				// Bottom placement
				if (settings.getWatermarkImage() != null)
					iy = info.height - settings.getWatermarkImage().getHeight() - settings.getOffsetY();

				if (textImage != null)
					y = info.height - textImage.getHeight() - settings.getOffsetY();
				break;
		}

		Rectangle textBounds = null, imageBounds = null;

		if (textImage != null){
			textOrigin = new Point(x, y);
			textBounds = new Rectangle(x, y, textImage.getWidth(), textImage.getHeight());
		}

		if (settings.getWatermarkImage() != null){
			imageOrigin= new Point(ix, iy);
			imageBounds = new Rectangle(ix, iy, settings.getWatermarkImage().getWidth(), settings.getWatermarkImage().getHeight());
		}

		// bounds covers both watermarks, so one intersection test decides whether a stripe needs
		// drawing.
		if (textBounds != null){
			if (imageBounds != null)
				bounds = textBounds.union(imageBounds);
			else
				bounds = textBounds;
		}else
			bounds = imageBounds;
	}

	/**
	 * Clips the watermark image to the stripe's band of the full image, returns the visible
	 * subimage and writes its stripe-local top-left into newLocation; null means nothing shows.
	 * For example, region y 100 and height 64 with the image at y 80 and 50 high gives source row
	 * 20, height 30, drawn at stripe row 0.
	 */
	private BufferedImage cropImage(Rectangle region, Point newLocation){
		if (settings.getWatermarkImage() == null) return (BufferedImage)null;

		newLocation.x = imageOrigin.x;
		newLocation.y = imageOrigin.y;

		int x = 0;
		int y = 0;

		int w = settings.getWatermarkImage().getWidth();
		int h = settings.getWatermarkImage().getHeight();

		if (newLocation.x < region.x){
			x += region.x - newLocation.x;
			w -= region.x - newLocation.x;
			newLocation.x = region.x;
		}

		if (newLocation.y < region.y){
			y += region.y - newLocation.y;
			h -= region.y - newLocation.y;
			newLocation.y = region.y;
		}

		if (w > region.getWidth())
			w -= w - region.getWidth();

		if (h >region.getHeight())
			h -= h - region.getHeight();

		if (w <= 0 || h <= 0)
			return (BufferedImage)null;

		newLocation.y -= yOffset;

		return (BufferedImage)settings.getWatermarkImage().getSubimage(x, y, w, h);
	}

	public final void consume(BufferedImage srcData) throws InterruptedException {
		checkInitialized();

		if (srcData == null)
			throw new RuntimeException("null argument!");

		// A stripe may not extend past the image height, counted from the rows already consumed.
		if (srcData.getHeight() + yOffset > info.height)
			throw new RuntimeException("invalid argument value - stripe is too large.");

		if (srcData.getWidth() != info.width)
			throw new RuntimeException("invalid argument value - stripe width differs from width of the source image.");

		if (settings != null && overlapsStripe(srcData.getHeight())){
			// Intersects, let's draw watermarks
			Graphics2D g = srcData.createGraphics();
			drawImageWatermark(g, srcData.getHeight());
			drawTextWatermark(g);
			g.dispose();

			ExceptionLogger.checkInterrupted();
			forward(srcData);
		}else{
			// Doesn't intersect, just forward to the subsequent consumers
			forward(srcData);
		}

		// yOffset advances only after forwarding, so the drawing and clipping above use this
		// stripe's own top row.
		yOffset += srcData.getHeight();
	}

	private boolean overlapsStripe(int stripeHeight){
		return new Rectangle(0,yOffset,info.width,stripeHeight).intersects(bounds);
	}

	private void drawImageWatermark(Graphics2D g, int stripeHeight){
		if (settings.getWatermarkImage() != null){
			Point p = new Point();
			BufferedImage watermarkImage = cropImage(new Rectangle(0, yOffset, info.width, stripeHeight), p);
			if (watermarkImage != null){
				int opacity = settings.getOpacity();
				// Below full opacity the image is blended with that alpha. The composite is reset
				// afterwards so the text draws with its own baked-in alpha.
				if (opacity < 100)
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity / 100f));

				g.drawImage(watermarkImage, p.x, p.y, null);
				g.setComposite(AlphaComposite.SrcOver);
			}
		}
	}

	private void drawTextWatermark(Graphics2D g){
		// Text is drawn at its full-image position shifted up by yOffset. The stripe's graphics
		// clips whatever falls outside, so text spanning two stripes is drawn in two parts.
		if (textImage != null)
			g.drawImage(textImage,
				textOrigin.x, textOrigin.y - yOffset,
				textImage.getWidth(), textImage.getHeight(),
				null
			);
	}

	private void forward(BufferedImage stripe) throws InterruptedException {
		// Propagate start notification to the subsequent image consumers
		if (pendingInit){
			// Consumers receive the same ImageInfo object that was given to start, once, right
			// before the first stripe.
			pendingInit = false;
			
			for(ImageConsumer consumer : (ArrayList<ImageConsumer>) getConsumers())
				consumer.start(this.info);
		}

		// Propagate the stripe buffer to the subsequent image consumers
		for(ImageConsumer consumer : (ArrayList<ImageConsumer>) getConsumers())
			consumer.consume(stripe);
	}


}
