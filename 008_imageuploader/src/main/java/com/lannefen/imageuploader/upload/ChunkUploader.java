/*
 * Splits an array of image entries into packages, builds each package's multipart requests, and
 * hands the finished package to the PackageCallback. upload runs on the caller's thread and
 * records it so interrupt can stop the run. Entries are set to Uploading when packed and set back
 * to Queued if building or sending fails. createPackage writes header and custom fields, then
 * source metadata per file and metadata and hashes per converted item, and passes item streams to
 * ChunkedFileSender. With uploadConverterOutputSeparately each converted item gets its own
 * request; otherwise the whole package shares one request.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.ProductInfo;
import com.lannefen.imageuploader.ItemState;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.imaging.ImageDataDecoder;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.ItemType;
import com.lannefen.imageuploader.util.Pair;
import com.lannefen.imageuploader.util.ProgressBasis;
import com.lannefen.imageuploader.util.FolderProcessingMode;
import com.lannefen.imageuploader.util.ValueHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * splits files into packages, creates & sends upload requests
 */
final class ChunkUploader {
    /**
     * Id shared by every package of one upload call; a new one is generated at the start of each
     * call.
     */
    private String packageGuid;
    /**
     * Exception that upload throws when its thread is interrupted; interrupt replaces the default
     * with the caller's failure.
     */
    private Exception interruptCause;
    private UploaderConfig settings;
    /**
     * Thread that last ran upload; interrupt does nothing while it is null.
     */
    private Thread workThread;
    /**
     * Told when each package is created and given each finished package to send.
     */
    public PackageCallback listener;

    public ChunkUploader(UploaderConfig settings) {
        this.settings = settings;
        // Default cause, so an interruption with no failure passed to interrupt surfaces as a
        // plain InterruptedException.
        interruptCause = new InterruptedException();
        workThread = null;
    }

    /**
     * Any exception, checked or not, leaves through rethrowUnchecked, and an InterruptedException
     * is swapped for interruptCause.
     */
    public final void upload(ImageEntry files[]) {
        try {
            UploadPackage package_;
            ArrayList packageFiles;
            // Recorded before any work so that interrupt can reach this thread.
            workThread = Thread.currentThread();
            if (settings.chunkSize.getValue() > 0)
                settings.uploaderHelper.log("chunk upload: on, chunk size: " + settings.chunkSize.getValue());
            else
                settings.uploaderHelper.log("chunk upload: off");
            try {
                // checkInterrupted() throws InterruptedException without declaring it
                if (false)
                    throw new InterruptedException();
                // Packages of separate upload calls are told apart by this id.
                packageGuid = ExceptionLogger.generateId();
                // split entry collection into packages (with MaxNameLength entries each)
                int maxPackageSize = settings.filesPerPackage.getValue() <= 0 ? 0x7fffffff : settings.filesPerPackage.getValue();
                // The ceiling of entries over package size, at least 1. For example, 25 entries at
                // size 10 give 3 packages of 10, 10 and 5; an empty array still gives one empty
                // package.
                int packageCount = Math.max(1, (int) Math.ceil((float) files.length / maxPackageSize));
                for (int packageIndex = 0; packageIndex < packageCount; packageIndex++) {
                    ExceptionLogger.checkInterrupted();
                    // For example, package 2 at size 10 with 25 entries covers indices 20 to 24.
                    int firstFileIndex = packageIndex * maxPackageSize;
                    int lastFileIndex = Math.min(firstFileIndex + maxPackageSize, files.length);
                    packageFiles = new ArrayList(lastFileIndex - firstFileIndex);
                    try {
                        // add files to the package; an interruption here reverts them below
                        for (int k = firstFileIndex; k < lastFileIndex; k++) {
                            ExceptionLogger.checkInterrupted();
                            // Entries whose file no longer exists are left out of the package and
                            // keep their state.
                            if (files[k].getFile().exists()) {
                                packageFiles.add(files[k]);
                                files[k].setState(ItemState.Uploading);
                            }
                        }

                        // write the package to the network
                        // Without a listener nothing is built or sent, and the files stay in
                        // Uploading.
                        if (listener != null) {
                            // The whole package, with every request and file part, is built before
                            // sendPackage is called.
                            package_ = createPackage(packageIndex, packageCount, packageFiles);
                            listener.sendPackage(package_);
                        }
                    }
                    catch (Exception ex)
                    {
                        // revert uploading files back to queue
                        for (Iterator it = packageFiles.iterator(); it.hasNext(); ) {
                            ImageEntry entry;
                            (entry = (ImageEntry) it.next()).setState(ItemState.Queued);
                        }

                        // Rethrown so that the outer handlers turn an interruption into
                        // interruptCause and no later package is started.
                        throw ex;
                    }
                }

                // A final check, so an interrupt that arrives after the last package still reaches
                // the caller.
                ExceptionLogger.checkInterrupted();
            }
            catch (InterruptedException ex)
            {
                // Throws the failure given to interrupt, or the default InterruptedException.
                throw interruptCause;
            }
        } catch (Throwable t) {
            // rethrowUnchecked never returns; the throw keyword is there only to satisfy the
            // compiler.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * The listener hears onPackageCreated before any request exists.
     */
    private UploadPackage createPackage(int packageIndex, int packageCount, List packageFiles) throws IOException {
        UploadPackage package_ = new UploadPackage(packageGuid, packageIndex, packageCount, packageFiles,
                (ProgressBasis) settings.progressBytesMode.getValue());
        if (listener != null)
            listener.onPackageCreated(package_);
        ExceptionLogger.checkInterrupted();
        // form the package
        if (!settings.uploadConverterOutputSeparately.getValue()) {
            // create a web request and forms
            RequestBuilder newRequest = new RequestBuilder(settings);
            // Lets the package listener, if any, know that a new request is begun.
            package_.notifyInterrupted();
            writePackageHeader(newRequest, package_);
            writeCustomFields(newRequest);
            package_.addRequest(newRequest);
        }
        // iterate the file set; see if a new web request is required, create a form and submit the image to it
        ValueHolder fileIndexHolder = new ValueHolder();
        // Progress with one slot per file, forwarded into the package's weighted progress.
        WeightedProgress fileProgress = new WeightedProgress(0, packageFiles.size());
        fileProgress.listener = package_.progress;
        // Ties thumbnail generation progress to the file index currently held in fileIndexHolder.
        ProgressNotifier progressNotifier = new ProgressNotifier(this, fileProgress, fileIndexHolder);

        // Splits 1000 between slot 0 and slot 1. For example, a processing weight of 0.3 gives 300
        // and 700. Slot 1 is the slot that byte transfer and reportStarted report to.
        int extraWeight = (int)(settings.extraSettings.getProcessingWeight() * 1000);
        package_.progress.setWeight(0, extraWeight);
        package_.progress.setWeight(1, 1000 - extraWeight);

        // One sender serves all files of the package.
        ChunkedFileSender sender = new ChunkedFileSender(settings, package_);

        int fileIndex = 0;
        for (Iterator it = packageFiles.iterator(); it.hasNext(); ) {
            ImageEntry imageEntry = (ImageEntry) it.next();
            // In shared-request mode the source metadata goes once into the single request;
            // otherwise each per-item request below gets its own copy.
            if (!settings.uploadConverterOutputSeparately.getValue())
                writeSourceMetadata(package_.getLastRequest(), imageEntry, fileIndex);

            // Set before thumbnail generation, so its progress notifications carry this file's
            // index.
            fileIndexHolder.value = fileIndex;

            ThumbnailBuilder thumbnails = new ThumbnailBuilder(imageEntry);
            thumbnails.generateThumbnails(progressNotifier);
            ExceptionLogger.checkInterrupted();
            // Every converted item gets metadata fields, but only an item with a stream is handed
            // to the sender.
            for (int i = 0; i < thumbnails.getItemCount(); i++) {
                if (settings.uploadConverterOutputSeparately.getValue()) {
                    // create a web request and forms
                    RequestBuilder newRequest = new RequestBuilder(settings);
                    package_.notifyInterrupted();
                    writePackageHeader(newRequest, package_);
                    writeCustomFields(newRequest);
                    writeSourceMetadata(newRequest, imageEntry, fileIndex);
                    package_.addRequest(newRequest);
                }

                ConvertedFile thumbnail = thumbnails.getThumbnail(i);
                // Hash fields are computed from the item stream here, before sendFile reads that
                // stream.
                writeFileMetadata(package_.getLastRequest(), imageEntry, thumbnail, fileIndex);
                if (thumbnail.stream != null)
                    sender.sendFile(fileIndex, imageEntry, thumbnail);
            }

            ExceptionLogger.checkInterrupted();
            fileIndex++;
        }
        // The terminator goes only into the last request, after all file fields.
        package_.getLastRequest().addField(Integer.valueOf(1), PostField.PackageTerminator);
        return package_;

    }

    /**
     * Written at the start of every request, so each request names its package; the file count is
     * the package's total, not the request's.
     */
    private static void writePackageHeader(RequestBuilder form, UploadPackage package_) throws UnsupportedEncodingException {
        form.addField(Integer.valueOf(package_.index), PostField.PackageIndex);
        form.addField(Integer.valueOf(package_.count), PostField.PackageCount);
        form.addField(package_.guid, PostField.PackageGuid);
        form.addField(Integer.valueOf(package_.getFiles().size()), PostField.PackageFileCount);
    }

    /**
     * Each uploadQueue value is a name paired with a list of strings. Each string becomes its own
     * Custom field under that name, so a name with three values yields three fields.
     */
    private void writeCustomFields(RequestBuilder request) throws UnsupportedEncodingException {
        for (Iterator it = settings.uploadQueue.getValues().iterator(); it.hasNext(); ) {
            Pair pair;
            for (Iterator it2 = ((List) (pair = (Pair) it.next()).second).iterator(); it2.hasNext(); ) {
                String value = (String) it2.next();
                request.addField(value, PostField.Custom, pair.first);
            }

        }

    }

    /**
     * fileCount is the entry's index within the package and is attached to every field as its
     * index.
     */
    private void writeSourceMetadata(RequestBuilder request, ImageEntry imageEntry,
                                     int fileCount) throws IOException {
        // Uses getPath2 when folderProcessingMode is Upload, else getDefaultName.
        request.addField(settings.folderProcessingMode.getValue() == FolderProcessingMode.Upload ? imageEntry.getPath2() : imageEntry.getDefaultName(), PostField.SourceName, Integer.valueOf(fileCount));
        if (ProductInfo.noRedirects)
            // write "absolute" file name (in order to prevent folder name removal
            request.addField(ExceptionLogger.normalizePath(imageEntry.getFile().getAbsolutePath()), PostField.AbsoluteSourceName, Integer.valueOf(fileCount));

        // An untitled entry is sent with an empty description.
        request.addField(imageEntry.hasTitle() ? imageEntry.getTitle() : "", PostField.Description, Integer.valueOf(fileCount));
        request.addField(Integer.valueOf(imageEntry.getWidth()), PostField.SourceWidth, Integer.valueOf(fileCount));
        request.addField(Integer.valueOf(imageEntry.getHeight()), PostField.SourceHeight, Integer.valueOf(fileCount));
        request.addField(Integer.valueOf(imageEntry.getRotation()), PostField.Angle, Integer.valueOf(fileCount));
        request.addField(Integer.valueOf(imageEntry.getResolutionX()), PostField.HRes, Integer.valueOf(fileCount));
        request.addField(Integer.valueOf(imageEntry.getResolutionY()), PostField.VRes, Integer.valueOf(fileCount));
        request.addField(Long.valueOf(imageEntry.getFile().length()), PostField.SourceSize, Integer.valueOf(fileCount));
        request.addField(imageEntry.describeCropRect(), PostField.CropBounds, Integer.valueOf(fileCount));
        request.addField(imageEntry.getComment(), PostField.Tag, Integer.valueOf(fileCount));
        File sourceFile = imageEntry.getFile();
        // For each entry of getAllowedExtensions, the source file is opened anew and hashed with
        // that entry; a failed hash leaves the value null.
        for (Iterator it2 = settings.getAllowedExtensions().iterator(); it2.hasNext(); ) {
            String format = (String) it2.next();
            FileInputStream stream = new FileInputStream(sourceFile);
            String hash = null;
            try {
                hash = ExceptionLogger.computeHash(stream, format);
            } catch (Exception ex) {
            } finally {
                stream.close();
            }
            request.addField(hash, PostField.HashPrefix, format, Integer.valueOf(fileCount));

        }
        long modified = imageEntry.getFile().lastModified();
        // Shifted by the default zone's offset at modification time, e.g. at UTC+2 two hours earlier.
        long modified2 = modified - TimeZone.getDefault().getOffset(modified);
        SimpleDateFormat dateSerializer = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
        // Creation times are always sent empty.
        request.addField("", PostField.SourceCreated, Integer.valueOf(fileCount));
        request.addField("", PostField.SourceCreatedLocal, Integer.valueOf(fileCount));
        // The non-local field gets the shifted time and the local field the raw time; both use a
        // formatter in the default zone.
        request.addField(dateSerializer.format(new Date(modified2)), PostField.SourceModified, Integer.valueOf(fileCount));
        request.addField(dateSerializer.format(new Date(modified)), PostField.SourceModifiedLocal, Integer.valueOf(fileCount));
        writeExifIptc(request, imageEntry.getFile(), fileCount);
    }

    /**
     * A SourceFile item reports the entry's own dimensions, any other item its converted
     * imageSize. Fields are keyed by item index, then by file index.
     */
    private void writeFileMetadata(RequestBuilder request, ImageEntry imageEntry, ConvertedFile thumbnail, int fileCount) throws UnsupportedEncodingException {
        request.addField(Long.valueOf(thumbnail.getSize()), PostField.FileSize, Integer.valueOf(thumbnail.index), Integer.valueOf(fileCount));
        request.addField(
                Integer.valueOf(thumbnail.type == ItemType.SourceFile ? imageEntry.getWidth() : thumbnail.imageSize.width),
                PostField.FileWidth, Integer.valueOf(thumbnail.index), Integer.valueOf(fileCount));
        request.addField(
                Integer.valueOf(thumbnail.type == ItemType.SourceFile ? imageEntry.getHeight() : thumbnail.imageSize.height),
                PostField.FileHeight, Integer.valueOf(thumbnail.index), Integer.valueOf(fileCount));
        request.addField(thumbnail.type.toString(), PostField.FileMode, Integer.valueOf(thumbnail.index),
                Integer.valueOf(fileCount));
        writeFileHashes(request, thumbnail, fileCount);
    }

    /**
     * Uses the hash algorithms configured for the item's index; an item without a stream gets no
     * hash fields, and a failed hash leaves the value null.
     */
    private void writeFileHashes(RequestBuilder form, ConvertedFile file, int index) throws UnsupportedEncodingException {
        for (Iterator it = settings.extraSettings.get(file.index).getHashAlgorithms().iterator(); it.hasNext(); ) {
            String hash = (String) it.next();
            if (file.stream != null) {
                String actual = null;
                try {
                    actual = ExceptionLogger.computeHash(file.stream, hash);
                } catch (Exception ex) {

                }
                // closing rewinds the stream, which is read again when the file is sent
                ExceptionLogger.closeQuietly(file.stream);
                form.addField(actual, PostField.FileHash, Integer.valueOf(file.index), hash, Integer.valueOf(index));
            }
        }


    }

    /**
     * In each two-row array, row 0 holds the requested names and row 1 receives the values read by
     * readExifIptc; the parameter named stream is the source file.
     */
    private void writeExifIptc(RequestBuilder form, File stream, int offset) throws FileNotFoundException, UnsupportedEncodingException {
        ArrayList exifContents = ExceptionLogger.splitList(settings.extractExif.getValue());
        ArrayList iptcContents = ExceptionLogger.splitList(settings.extractIptc.getValue());
        // With no names configured, the file is never opened.
        if (exifContents.size() == 0 && iptcContents.size() == 0)
            return;
        String exif[][] = new String[2][];
        exif[0] = (String[]) exifContents.toArray(new String[exifContents.size()]);
        exif[1] = new String[exifContents.size()];
        String iptc[][] = new String[2][];
        iptc[0] = (String[]) iptcContents.toArray(new String[iptcContents.size()]);
        iptc[1] = new String[iptcContents.size()];
        FileInputStream attaches = new FileInputStream(stream);
        try {
            ImageDataDecoder.readExifIptc(attaches, exif, iptc, settings.metadataValueSeparator.getValue());
        } finally {
            ExceptionLogger.closeQuietly(attaches);
        }
        for (int i = 0; i < exif[0].length; i++) {
            // A value that was not found is sent as an empty string, so every requested name
            // produces a field.
            if (exif[1][i] == null)
                exif[1][i] = "";
            form.addField(exif[1][i], PostField.ExifIptc, exif[0][i], Integer.valueOf(offset));
        }

        for (int i = 0; i < iptc[0].length; i++) {
            if (iptc[1][i] == null)
                iptc[1][i] = "";
            form.addField(iptc[1][i], PostField.ExifIptc, iptc[0][i], Integer.valueOf(offset));
        }
    }

    /**
     * The cause is stored before interrupting, so upload throws it. A null failure falls back to a
     * new InterruptedException.
     */
    public final void interrupt(Exception failure) {
        if (workThread != null) {
            interruptCause = failure != null ? failure : new InterruptedException();
            workThread.interrupt();
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast lets checked exceptions escape without a throws clause.
        throw (T) thrown;
    }
}
