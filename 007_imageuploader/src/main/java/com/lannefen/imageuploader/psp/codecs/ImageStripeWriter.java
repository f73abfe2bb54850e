/*
 * Collects stripes from an image source into one BufferedImage for getImage. start must come
 * first: it records the expected size and color model. consume then copies each stripe into a
 * full-size raster below the previous ones, or keeps a full-height stripe as is.
 */
package com.lannefen.imageuploader.psp.codecs;

import com.lannefen.imageuploader.psp.core.ImageConsumer;
import com.lannefen.imageuploader.psp.core.ImageInfo;

import java.awt.image.BufferedImage;

public final class ImageStripeWriter implements ImageConsumer
{
    private BufferedImage image;
    /**
     * The row where the next stripe goes, equal to the total height copied so far.
     */
    private int stripeOffset;
    private ImageInfo info;

    public final BufferedImage getImage()
    {
        return image;
    }

    /**
     * Clearing info makes consume throw until start is called again.
     */
    public final void reset()
    {
        image = null;
        info = null;
    }

    public final void start(ImageInfo info)
    {
        this.info = info;
        image = null;
        stripeOffset = 0;
    }

    private void checkInitialized()
    {
        if (info == null)
        {
            throw new RuntimeException("Invalid internal state. ImageDumper object is used without initialization.");
        }
    }

    protected final void validateStripe(BufferedImage stripe)
    {
        if (stripe == null)
        {
            throw new RuntimeException("null argument!");
        }
        // With height 40, stripes of 16, 16 and 8 land at rows 0, 16 and 32, and a fourth stripe
        // would be rejected.
        if (stripe.getHeight() + stripeOffset > info.height)
        {
            throw new RuntimeException("invalid argument value - stripe is too large.");
        }
        if (stripe.getWidth() != info.width)
        {
            throw new RuntimeException("invalid argument value - stripe width differs from width of the source image.");
        }
    }

    public final void consume(BufferedImage stripe)
    {
        checkInitialized();
        validateStripe(stripe);

        // A stripe covering the whole height becomes the image itself, without a copy.
        if (stripe.getHeight() == info.height)
        {
            image = stripe;
        }
        else
        {
            if (image == null)
            {
                stripeOffset = 0;
                image = new BufferedImage(info.colorModel, info.colorModel.createCompatibleWritableRaster(info.width, info.height), false, null);
            }

            // setDataElements copies raw elements, so the stripe's raster needs the same transfer
            // type and band layout as one made from info.colorModel.
            image.getRaster().setDataElements(0, stripeOffset, stripe.getRaster());
            stripeOffset += stripe.getHeight();
        }
    }
}
