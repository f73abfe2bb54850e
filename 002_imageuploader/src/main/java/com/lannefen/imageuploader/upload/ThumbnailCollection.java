/*
 * Produces the upload items for one source image, one job per configured preset, and reports
 * progress on a 0 to 500 scale. createItem reads the metadata segments the preset asks to copy,
 * caching them for later presets, and builds resize and encode parameters for a ThumbnailJob.
 * generate processes each job on its own. If any job has no stream afterward, it runs one shared
 * batch pass under the config's state lock and then processes every job again. Finally, items that
 * pass canReuseSource have their generated stream replaced by a stream over the original file.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.ImageFile;
import com.lannefen.imageuploader.gui.loading.ImageLoadTask;
import com.lannefen.imageuploader.gui.loading.ImageSourceUtil;
import com.lannefen.imageuploader.imaging.ImageLoader;
import com.lannefen.imageuploader.imaging.ImageScaler;
import com.lannefen.imageuploader.imaging.ImageTypeDetector;
import com.lannefen.imageuploader.imaging.processing.BooleanOption;
import com.lannefen.imageuploader.licensing.TooLargeThumbnailException;
import com.lannefen.imageuploader.settings.ThumbnailPreset;
import com.lannefen.imageuploader.settings.UploaderConfig;
import com.lannefen.imageuploader.settings.WatermarkSettings;
import com.lannefen.imageuploader.upload.parts.ByteArrayOutput;
import com.lannefen.imageuploader.upload.parts.StreamWrapper;
import com.lannefen.imageuploader.util.Closer;
import com.lannefen.imageuploader.util.ItemKind;
import com.lannefen.imageuploader.util.LoadPriority;
import com.lannefen.imageuploader.util.ScaleOptions;
import com.lannefen.imageuploader.util.ThumbnailSizeMode;
import com.lannefen.imageuploader.util.ZipUtil;
import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.imaging.jpeg.JpegSegmentReader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public final class ThumbnailCollection {
   private final ImageFile source;
   private final UploaderConfig context;
   private final File sourceFile;
   /**
    * Holds ThumbnailJob instances in preset order; getItem and getCount read through it.
    */
   private final ArrayList items;
   /**
    * Null means the segment has not been read yet or could not be read, so a later preset that
    * asks for it tries again.
    */
   private byte[] exifData = null;
   private byte[] photoshopData = null;

   public ThumbnailCollection(ImageFile source) {
      this.source = source;
      this.context = this.source.getSettings();
      this.sourceFile = source.getFile();
      this.items = new ArrayList();
   }

   public final UploadItem getItem(int index) {
      return ((ThumbnailJob)this.items.get(index)).getItem();
   }

   public final int getCount() {
      return this.items.size();
   }

   public final void generate(PointNotifier notifier) {
      notifier.notifyPoint(0.0F, 500.0F);
      int presetCount = this.context.getPresetCount();
      // With 4 presets each step is 125; zero presets uses a divisor of 1 so the division stays
      // defined.
      float step = 500.0F / (float)(presetCount == 0 ? 1 : presetCount);
      int done = 0;
      // set when a job could not produce its stream on its own and needs the shared pass below
      boolean needsBatch = false;

      for(int index = 0; index < presetCount; ++index) {
         // Counted before createItem, so a skipped preset (null job) still advances progress.
         ++done;
         ThumbnailJob job;
         if ((job = this.createItem(index)) != null) {
            this.items.add(job);
            job.process();
            if (job.stream == null) {
               // A job without a stream takes back its increment and skips its progress report;
               // the batch pass below covers the rest of the range.
               --done;
               needsBatch = true;
               continue;
            }
         }

         notifier.notifyPoint((float)done * step, 500.0F);
      }

      if (needsBatch) {
         // With 4 presets and one job left without a stream, done is 3, so the batch reports from
         // 375 to 500.
         float from = (float)done * step;
         float to = (float)presetCount * step;

         try {
            // The state lock is held only for the batch call and is always released, even if
            // processing throws.
            this.context.stateLock.lock();
            BooleanOption.processItems(this.context.popupManager, this.items, notifier, from, to);
         } finally {
            this.context.stateLock.unlock();
         }

         // Every job is processed again after the batch, including jobs that already had a stream.
         for(ThumbnailJob job : (ArrayList<ThumbnailJob>)this.items) {
            job.process();
         }
      }

      for(int i = 0; i < this.items.size(); ++i) {
         UploadItem item = ((ThumbnailJob)this.items.get(i)).getItem();
         if (canReuseSource(this.context.getPreset(item.presetIndex), item, this.source)) {
            // The generated stream is closed before the original file stream takes its place.
            Closer.closeQuietly(((ThumbnailJob)this.items.get(i)).stream);
            ((ThumbnailJob)this.items.get(i)).stream = ImageLoader.createFileStream(this.source.getFile());
         }
      }

      notifier.notifyPoint(500.0F, 500.0F);
   }

   /**
    * Returns null when the index is out of range, the preset has no name, or building the job
    * fails. Size-limit and interruption errors are rethrown unchecked instead.
    */
   private ThumbnailJob createItem(int index) {
      ThumbnailPreset preset;
      try {
         preset = this.context.getPreset(index);
      } catch (IndexOutOfBoundsException e) {
         Closer.logError(e);
         return null;
      }

      if (Closer.isNullOrEmpty(preset.getName())) {
         return null;
      }

      ThumbnailSizeMode sizeMode = (ThumbnailSizeMode)preset.sizeMode.getValue();

      try {
         boolean copyExif = preset.copyExif.getValue();
         boolean copyIptc = preset.copyIptc.getValue();
         // The segment reader is opened only when a requested segment is still missing, so the
         // source file is parsed once per collection in the common case.
         if (copyExif && this.exifData == null || copyIptc && this.photoshopData == null) {
            try {
               JpegSegmentReader reader = new JpegSegmentReader(this.sourceFile);
               if (copyExif && this.exifData == null) {
                  this.exifData = reader.readSegment((byte)-31);
               }

               if (copyIptc && this.photoshopData == null) {
                  this.photoshopData = reader.readSegment((byte)-19);
               }

               Closer.checkInterrupted();
            } catch (JpegProcessingException e) {
               // A parse failure is logged and the preset continues without the missing metadata.
               Closer.logError(e);
            }
         }

         // A preset resolution of 0 keeps the source's own resolution; any other value is used for
         // both axes.
         Dimension resolution = preset.resolution.getValue() == 0
            ? new Dimension(this.source.getResolutionX(), this.source.getResolutionY())
            : new Dimension(preset.resolution.getValue(), preset.resolution.getValue());
         WatermarkSettings watermark;
         // The watermark image is queued for loading only when it is specified, visible and not
         // yet loaded; the task name includes the preset index.
         if (ImageSourceUtil.isSpecified((watermark = preset.getWatermark()).getImage()) && watermark.isVisible() && watermark.getLoadedImage() == null) {
            ImageLoadTask loadTask = new ImageLoadTask(
               watermark.getImage().getPath(), watermark, "IUWatermark_" + index, LoadPriority.Normal
            );
            this.context.fileController.enqueue(loadTask);
         }

         Closer.checkInterrupted();
         Rectangle area = preset.useCrop.getValue() ? this.source.getCropArea() : new Rectangle(this.source.getWidth(), this.source.getHeight());
         Dimension targetSize = new Dimension(preset.width.getValue(), preset.height.getValue());
         Dimension sourceSize = new Dimension(this.source.getWidth(), this.source.getHeight());
         // The computed size is capped at the source size, so the pixel reservation never exceeds
         // the source's pixel count.
         Dimension scaledSize = ImageScaler.limitTo(ImageScaler.computeSize(sizeMode, this.source.getRotation(), targetSize, sourceSize), sourceSize);
         // Multiplying as longs keeps large sizes from overflowing int, for example 50000 × 50000
         // = 2.5 billion.
         this.context.imageProcessor.reservePixels((long)scaledSize.width * (long)scaledSize.height);
         Color background = this.context.backgroundColor.get();
         ResizeParams resizeParams = new ResizeParams(
            this.sourceFile,
            area,
            sizeMode,
            targetSize,
            (ScaleOptions)preset.scaleOptions.getValue(),
            this.source.getRotation(),
            preset.resizeQuality.getValue()
         );
         EncodeParams encodeParams = new EncodeParams(
            background,
            this.exifData,
            this.photoshopData,
            preset.jpegQuality.getValue(),
            watermark,
            resolution
         );
         return new ThumbnailJob(
            this.context.popupManager, index, preset.getFieldName(this.source.getFile().getName()), resizeParams, encodeParams
         );
      } catch (Throwable e) {
         // size limit violations and interruptions propagate, other failures skip this preset
         if (e instanceof TooLargeThumbnailException || e instanceof InterruptedException) {
            throw sneakyThrow(e);
         }

         Closer.logError(e);
         return null;
      }
   }

   /**
    * Compresses the file into an in-memory buffer and returns a stream over it, or null (after
    * logging) if compression fails.
    */
   protected static InputStream openZipStream(File file) {
      ByteArrayOutput output = null;

      try {
         output = new ByteArrayOutput();
         if (!ZipUtil.compress(file, output)) {
            throw new Exception("Zip compression error");
         } else {
            return new StreamWrapper(output);
         }
      } catch (Exception e) {
         Closer.logError(e);
         return null;
      } finally {
         Closer.closeQuietly(output);
      }
   }

   // Whether the original file can be uploaded in place of the generated item.
   private static boolean canReuseSource(ThumbnailPreset preset, UploadItem item, ImageFile image) {
      // Reuse requires the preset to allow it, a Thumbnail item, a detector result of 1, no active
      // watermark, known nonzero dimensions, no rotation, a size within the preset's width and
      // height, and generated content that is a StreamWrapper. Any exception counts as no reuse.
      if (!preset.allowOriginalReuse.getValue()) {
         return false;
      } else {
         try {
            if (item.kind != ItemKind.Thumbnail) {
               return false;
            } else if (ImageTypeDetector.detect(image.getFile()) != 1) {
               return false;
            } else if (preset.getWatermark().isActive()) {
               return false;
            } else if (image.getWidth() != 0 && image.getHeight() != 0) {
               if (image.getRotation() != 0 || image.getHeight() > preset.height.getValue() || image.getWidth() > preset.width.getValue()) {
                  return false;
               } else if (!(item.content instanceof StreamWrapper)) {
                  return false;
               } else if (image.getFileSize() > ((StreamWrapper)item.content).getLength()) {
                  return false;
               } else {
                  return true;
               }
            } else {
               return false;
            }
         } catch (Exception e) {
            Closer.logError(e);
            return false;
         }
      }
   }

   /**
    * Rethrows a checked throwable without declaring it, because the cast to T is erased. The
    * RuntimeException return type only lets callers write throw; the method never returns
    * normally.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
