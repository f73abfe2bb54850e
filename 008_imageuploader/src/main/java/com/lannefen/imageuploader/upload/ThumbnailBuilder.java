/*
 * Builds the converted outputs for one image entry. For each item configured in the entry's
 * settings, it creates a FileConverter from that item's crop, resize, quality, metadata and
 * watermark settings, converts it, and collects it. Items whose first conversion leaves no stream
 * are filled in by ThumbnailGenerator while the settings' lock is held, and then every item is
 * converted again. Items that pass the reuse check get a stream of the source file in place of
 * their output. EXIF and IPTC bytes are cached in fields across items, progress is reported on a 0
 * to 500 scale, and generateThumbnails must run before getThumbnail or getItemCount give results.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.config.ImageItem;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.config.Watermark;
import com.lannefen.imageuploader.gui.icons.ButtonDescriptor;
import com.lannefen.imageuploader.gui.icons.WatermarkImage;
import com.lannefen.imageuploader.imaging.ImageDataDecoder;
import com.lannefen.imageuploader.imaging.ImageDecoder;
import com.lannefen.imageuploader.imaging.ImageFormatDetector;
import com.lannefen.imageuploader.imaging.ImageUtils;
import com.lannefen.imageuploader.imaging.thumbnail.ThumbnailGenerator;
import com.lannefen.imageuploader.licensing.TooLargeThumbnailException;
import com.lannefen.imageuploader.upload.io.TempFileInputStream;
import com.lannefen.imageuploader.upload.io.TempFileOutputStream;
import com.lannefen.imageuploader.util.DrawMode;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.ItemType;
import com.lannefen.imageuploader.util.ResizeQuality;
import com.lannefen.imageuploader.util.ResizeMode;
import com.lannefen.imageuploader.util.ZipCompressor;
import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.imaging.jpeg.JpegSegmentReader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public final class ThumbnailBuilder
{
    /**
     * The items list starts empty and is filled only by generateThumbnails.
     */
    public ThumbnailBuilder( ImageEntry imageEntry )
    {
        this.imageEntry = imageEntry;
        this.uploadContext = this.imageEntry.getSettings();
        this.sourceFile = imageEntry.getFile();
        this.items = new ArrayList<>();
    }

    /**
     * Builds a new ConvertedFile from the i-th collected converter on each call. Items whose
     * createItem returned null are skipped, so i can differ from the settings index, which the
     * result carries as its index.
     */
    public final ConvertedFile getThumbnail( int i )
    {
        return this.items.get(i).createResult();
    }

    public final int getItemCount()
    {
        return this.items.size();
    }

    public final void generateThumbnails( ProgressNotifier progressNotifier )
    {
        progressNotifier.reportProgress( 0, 500 );
        // The increment spreads 500 over the item count: 4 items give 125 each. With zero items it
        // divides by 1 so there is no division by zero, and the loop does not run.
        int _itemCnt = this.uploadContext.extraSettings.count();
        boolean _itemsGenMissed = false;
        int _generatedItemCnt = 0;
        float progressInc = 500.0f / (_itemCnt == 0 ? 1 : _itemCnt);
        for (int i = 0; i < _itemCnt; i++)
        {
            // The counter also rises for items where createItem returned null, so a skipped
            // setting still moves progress forward. It is lowered again when a conversion yields
            // no stream.
            _generatedItemCnt++;

            FileConverter parameters = createItem( i );
            if( (parameters != null) )
            {
                // The converter is added before it is converted, so one whose stream stays null is
                // still in the list for the fill-in pass.
                this.items.add( parameters );
                parameters.convert();
                if( parameters.stream == null )
                {
                    _generatedItemCnt--;
                    _itemsGenMissed = true;
                    continue;
                }
            }

            progressNotifier.reportProgress( progressInc * _generatedItemCnt, 500 );
        }
        // Missing items are filled in under the state lock, with progress starting where the first
        // pass stopped.
        if( _itemsGenMissed )
        {
            // With 4 items and one missed, progress resumes at 125 × 3 = 375 and the fill-in pass
            // may go up to 500.
            float progress = progressInc * _generatedItemCnt;
            float maxProgress = progressInc * _itemCnt;
            try
            {
                this.uploadContext.stateLock.lock();
                ThumbnailGenerator.fillThumbnailsForUpload( this.uploadContext, this.items, progressNotifier, progress, maxProgress );
            }
            finally
            {
                this.uploadContext.stateLock.unlock();
            }
        }
        // Every item is converted again, not only the missing ones, so each fixes its output size.
        for( FileConverter item : this.items )
        {
            item.convert();
        }
        // The reuse check looks up the settings by cf.index, not by i, because skipped settings
        // shift positions in the items list.
        for( int i = 0; i < this.items.size(); i++ )
        {
            ConvertedFile cf = this.items.get(i).createResult();
            if( canReuseThumbnail( this.uploadContext.extraSettings.get( cf.index ), cf, this.imageEntry ) )
            {
                // The generated stream is closed before the source file's stream replaces it.
                ExceptionLogger.closeQuietly( this.items.get(i).stream );
                this.items.get(i).stream = ImageDecoder.openStream( this.imageEntry.getFile() );
            }
        }
        progressNotifier.reportProgress( 500, 500 );
    }

    /**
     * Returns null when the index is out of range (logged), when the item has no mode, or after
     * any other logged failure. TooLargeThumbnailException and InterruptedException are rethrown
     * instead.
     */
    private FileConverter createItem( int index )
    {
        ImageItem imageItem = null;
        try
        {
            imageItem = this.uploadContext.extraSettings.get( index );
        }
        catch( IndexOutOfBoundsException ex )
        {
            ExceptionLogger.logException(ex);
            return null;
        }
        if( ExceptionLogger.isNullOrEmpty( imageItem.getMode() ) )
        {
            return null;
        }
        ResizeMode mode = (ResizeMode) imageItem.fitMode.getValue();
        try
        {
            boolean useExif = imageItem.copyExif.getValue();
            boolean useIPTC = imageItem.copyIptc.getValue();
            // Segments are read only when an enabled kind is not cached yet. The cached bytes are
            // shared by the later items of this builder that ask for them.
            if( ( useExif && this.exifBytes == null) ||  (useIPTC && (this.iptcBytes == null) ) )
            {
                try
                {
                    // When this item disables a kind, that kind's cache is dropped, so a later
                    // item that enables it reads the file again. A JpegProcessingException is
                    // ignored and leaves the cache as it was.
                    JpegSegmentReader jpegRdr = new JpegSegmentReader( this.sourceFile );
                    // APP1 segment
                    if( useExif && (this.exifBytes == null) )
                        this.exifBytes = jpegRdr.readSegment( (byte) 0xE1 );
                    else if( !useExif )
                        this.exifBytes = null;

                    // APP13 segment
                    if( useIPTC && (this.iptcBytes == null) )
                        this.iptcBytes = ImageDataDecoder.decode( jpegRdr.readSegment( (byte) 0xED ) );
                    else if( !useIPTC )
                        this.iptcBytes = null;
                    ExceptionLogger.checkInterrupted();
                }
                catch( JpegProcessingException ex )
                {
                }
            }
            Dimension minimalPreviewResolution;
            // A resolution of 0 keeps the entry's own horizontal and vertical resolution. Any other
            // value is used for both.
            if( imageItem.resolution.getValue() == 0 )
            {
                minimalPreviewResolution = new Dimension( this.imageEntry.getResolutionX(), this.imageEntry.getResolutionY() );
            }
            else
            {
                minimalPreviewResolution = new Dimension( imageItem.resolution.getValue(), imageItem.resolution.getValue() );
            }

            ExceptionLogger.checkInterrupted();
            Watermark watermarkConfig = imageItem.getWatermark();

            // The watermark image is fetched only when the template is valid, the watermark is
            // enabled and no image is loaded yet. The name includes the item index.
            if( ButtonDescriptor.isValid( watermarkConfig.getTemplate() ) && watermarkConfig.isEnabled() && (watermarkConfig.getImage() == null) )
            {
                WatermarkImage wi = new WatermarkImage( watermarkConfig.getTemplate().getMainUrl(), watermarkConfig, ("IUWatermark_" + index), DrawMode.Normal );
                this.uploadContext.uploadController.download( wi );
            }
            ExceptionLogger.checkInterrupted();
            Rectangle crop;
            if( imageItem.applyCrop.getValue() )
            {
                crop = this.imageEntry.getCropRect();
            }
            else
            {
                // Without crop, the whole image is used as a rectangle at the origin.
                crop = new Rectangle( this.imageEntry.getWidth(), this.imageEntry.getHeight() );
            }
            Dimension itemResolution = new Dimension( imageItem.width.getValue(), imageItem.height.getValue() );
            // ActualSize skips the size check. Other modes compute the target from the mode,
            // rotation and item size, fitted to the crop size. The pixel product is taken in long,
            // so 50000 by 50000 gives 2,500,000,000 without int overflow.
            if( mode != ResizeMode.ActualSize )
            {
                final Dimension imageSize = ImageUtils.fitDimension( ImageUtils.calculateTargetDimension( mode, this.imageEntry.getRotation(), itemResolution, crop.getSize() ), crop.getSize() );
                this.uploadContext.imagingProcessor.checkThumbnailSize( (long)(imageSize.width) * (long)(imageSize.height) );
            }
            Color backgroundColor = imageItem.backgroundColor.getValue();

            ConversionRequest crop2 = new ConversionRequest( this.sourceFile, crop, mode, itemResolution, (ResizeQuality) imageItem.resizeQuality.getValue(), this.imageEntry.getRotation(), imageItem.keepColorSpace.getValue() );
            // Metadata goes to the preview only when this item enables it, because the cache may
            // hold bytes read for another item.
            PreviewImage previewImg = new PreviewImage( backgroundColor, useExif ? this.exifBytes : null, useIPTC ? this.iptcBytes : null, imageItem.jpegQuality.getValue(), watermarkConfig, minimalPreviewResolution );
            // The output name comes from the item's formatFileName applied to the source file
            // name.
            return new FileConverter( this.uploadContext, index, imageItem.formatFileName( this.imageEntry.getFile().getName() ), crop2, previewImg );
        }
        catch( Throwable ex )
        {
            // size limit and interruption are passed on to the caller
            if( ex instanceof TooLargeThumbnailException || ex instanceof InterruptedException )
                throw sneakyThrow( ex );
            ExceptionLogger.logException(ex);
        }
        return null;
    }

    /**
     * Compresses the source into a temp file and returns a stream that reads it back, or null
     * after a logged failure. Closing the output in finally keeps the file, because
     * TempFileOutputStream.close is empty.
     */
    protected static InputStream createZipStream( File source, UploaderConfig uploadContext )
    {
        TempFileOutputStream temp = null;
        try
        {
            temp = new TempFileOutputStream( uploadContext );
            if( !ZipCompressor.compress( source, temp ) )
                throw new Exception( "Zip compression error" );

            return new TempFileInputStream( temp );
        }
        catch(Exception ex )
        {
            ExceptionLogger.logException(ex);
        }
        finally
        {
            ExceptionLogger.closeQuietly(temp);
        }
        return null;
    }
    /**
     * The source file replaces the generated thumbnail only when all checks pass: item reusable,
     * Thumbnail type, format code 1, no active watermark, non-zero size, no rotation or crop,
     * within the item's bounds, and a temp-file stream. Any exception gives false.
     */
    private static boolean canReuseThumbnail( ImageItem itemSettings, ConvertedFile cf, ImageEntry ie )
    {
        if( !itemSettings.compressOversizedOnly.getValue() )
            return false;
        try
        {
            if( cf.type != ItemType.Thumbnail )
                return false;
            if( ImageFormatDetector.detectFormat( ie.getFile() ) != 1 )
                return false;
            if( itemSettings.getWatermark().hasContent() )
                return false;
            if( ie.getWidth() == 0 || ie.getHeight() == 0 )
                return false;
            // we couldn't reuse if thumbnail is not original: turned or cropped
            if( ie.getRotation() != 0 || ( itemSettings.applyCrop.getValue() && ie.hasCustomCrop() ) )
                return false;

            if( ie.getHeight() > itemSettings.height.getValue() ||ie.getWidth() > itemSettings.width.getValue() )
                return false;

            if (!(cf.stream instanceof TempFileInputStream))
                return false;

            // Reuse happens when the source is no larger than the generated output: a source of
            // 80,000 bytes against a 95,000-byte thumbnail gives true.
            if( ie.getFileSize() <= ((TempFileInputStream)(cf.stream)).getLength() )
                return true;
            return false;
        }
        catch( Exception ex )
        {
            ExceptionLogger.logException( ex );
        }
        return false;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
    {
        // Erasure makes the cast unchecked at runtime, so the original checked exception
        // propagates unchanged. The caller's throw only satisfies the compiler's flow analysis.
        throw (T) thrown;
    }

    private final UploaderConfig uploadContext;
    private final File sourceFile;
    private final ArrayList<FileConverter> items;
    private final ImageEntry imageEntry;
    /**
     * The cached segment bytes are shared across createItem calls. Null means not read yet or
     * cleared by an item that disabled that kind.
     */
    private byte[] exifBytes = null;
    private byte[] iptcBytes = null;
}
