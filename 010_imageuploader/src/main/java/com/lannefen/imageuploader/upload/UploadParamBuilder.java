/*
 * Turns one upload item into the ordered list of multipart parts that describe it and carry it:
 * text fields first, then the source file part, then one file part per thumbnail. collectParams
 * builds an UploadSource for the item and loads it through the session. When the item's properties
 * ask for item fields, it appends FieldPart objects for tags, size, rotation, hashes, timestamps,
 * file name and per-thumbnail size and status. Most field names come from templates whose
 * [ItemIndex] and [ThumbnailIndex] markers are filled in, with the configured name pattern swapped
 * for its replacement before and after. The loaded thumbnails drive both the field loop and the
 * file-part loop, and both apply the same test to decide whether the item's own file stands in for
 * generated JPEG data.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.Config;
import com.lannefen.imageuploader.ItemHolder;
import com.lannefen.imageuploader.propertymanagement.PropertyConstants;
import com.lannefen.imageuploader.propertymanagement.UploaderProperties;
import com.lannefen.imageuploader.tools.MetadataReader;
import com.lannefen.imageuploader.tools.Utils;
import com.lannefen.imageuploader.upload.httpclient.FieldPart;
import com.lannefen.imageuploader.upload.httpclient.NamedDataSource;
import com.lannefen.imageuploader.upload.httpclient.ThumbnailData;
import com.lannefen.imageuploader.upload.httpclient.UploadFilePart;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.httpclient.contrib.methods.multipart.ContentType;

/**
 * Each collectParams call replaces sourceInfo, so that field always reflects only the most
 * recently processed item.
 */
public final class UploadParamBuilder
{
    /**
     * The session that each item's UploadSource is loaded against in collectParams; it is held for
     * the builder's lifetime.
     */
    UploadSession context = null;
    UploaderProperties properties = null;

    /**
     * The source built for the latest item, readable by callers after collectParams returns until
     * clear runs or the next call replaces it. It is null before the first call.
     */
    public UploadSource sourceInfo = null;

    /**
     * Only keeps the session; no loading happens until collectParams.
     */
    public UploadParamBuilder(UploadSession context)
    {
        this.context = context;
    }

    /**
     * Drops the reference to the last loaded source; the builder stays usable because
     * collectParams creates a fresh source each time.
     */
    public final void clear()
    {
        sourceInfo = null;
    }

    /**
     * Runs clear when the builder is collected, then defers to Object's finalizer.
     */
    protected final void finalize() throws Throwable
    {
        clear();
        super.finalize();
    }

    /**
     * Appends the text fields and file parts for item to params, in order, using ind as the item
     * index in every field name. The list is raw and receives FieldPart and UploadFilePart
     * objects. Any exception from loading, reading or building parts is logged and rethrown, so
     * params may already hold some of this item's parts when the call fails.
     */
    public final void collectParams(ArrayList params, ItemHolder item, int ind) throws Exception
    {
        Object param = null;
        // The item's own properties shadow the field here, so every setting read below comes from
        // this item.
        UploaderProperties properties = item.getProperties();
        // A new source per call; its thumbnail list feeds both loops below.
        sourceInfo = new UploadSource(item);

        FileInputStream fis = null;
        try
        {
            // Loaded first, before the thumbnail count, thumbnail data and source file are read
            // from it further down.
            sourceInfo.load(context);

            // set when the current thumbnail can be served by the source file as a JPEG
            boolean ok = false;

            // Every text field, including all thumbnail fields, depends on this setting; the
            // source file part and thumbnail file parts after this block do not.
            if (properties.sendItemFields())
            {
                //EXIF tags and TXT file with metadata
                {
                    String exif = properties.getExifTags();
                    String txt = properties.getTextTags();
                    // Entered when Exif is enabled and Exif tag names are configured, or when text
                    // tag names are configured; each setting is a semicolon-separated list of
                    // names.
                    if ((Config.exifEnabled && (exif.length() > 0)) || (txt.length() > 0))
                    {
                        String[] tagNameExif = null;
                        String[] tagNameTxt = null;
                        if (exif.length() > 0)
                        {
                            tagNameExif = Utils.split(exif, ";");
                            // A split that yields no names counts as an empty setting, so no array
                            // is built for that side.
                            if (tagNameExif.length < 1)
                                tagNameExif = null;
                        }
                        if (txt.length() > 0)
                        {
                            tagNameTxt = Utils.split(txt, ";");
                            if (tagNameTxt.length < 1)
                                tagNameTxt = null;
                        }

                        // Skips reading the file entirely when neither list produced a name.
                        if (tagNameExif != null || tagNameTxt != null) //Extract Exif tags from image
                        {
                            String[][] arrayExif = null;
                            String[][] arrayTxt = null;
                            if (tagNameExif != null)
                            {
                                // Row 0 holds the requested names and row 1 holds an equally long
                                // slot per name for MetadataReader to fill; the slots start as
                                // null.
                                arrayExif = new String[2][];
                                arrayExif[0] = tagNameExif;
                                arrayExif[1] = new String[tagNameExif.length];
                            }
                            if (tagNameTxt != null)
                            {
                                arrayTxt = new String[2][];
                                arrayTxt[0] = tagNameTxt;
                                arrayTxt[1] = new String[tagNameTxt.length];
                            }

                            // Reads both tag sets from a fresh stream over the item's file; tag
                            // fields are added only when the reader reports success.
                            if (MetadataReader.readTags(new FileInputStream(item.getFile()), arrayExif, arrayTxt))
                            {
                                if (arrayExif != null)
                                {
                                    // One field per requested tag, in configured order, named tag
                                    // plus underscore plus item index without the name-pattern
                                    // substitution; tag Model for item 2 becomes Model_2.
                                    for (int ii = 0; ii < arrayExif[0].length; ii++)
                                    {
                                        String tagName = arrayExif[0][ii];
                                        String tagValue = arrayExif[1][ii];

                                        param = new FieldPart(tagName + "_" + ind, tagValue, properties.getCharset(), item);
                                        params.add(param);
                                    }
                                }
                                // Text tags follow the Exif tags in params and use the same
                                // naming.
                                if (arrayTxt != null)
                                {
                                    for (int ii = 0; ii < arrayTxt[0].length; ii++)
                                    {
                                        String tagName = arrayTxt[0][ii];
                                        String tagValue = arrayTxt[1][ii];

                                        param = new FieldPart(tagName + "_" + ind, tagValue, properties.getCharset(), item);
                                        params.add(param);
                                    }
                                }
                            }
                        }
                    }
                }

                // The configured pattern is replaced, then [ItemIndex] becomes the item index,
                // then the pattern is replaced again, which also catches occurrences that only
                // appear after the index is inserted. If the pattern occurs nowhere, ind 3 turns
                // Description_[ItemIndex] into Description_3.
                String Description = "Description_[ItemIndex]";
                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                // The Description field carries the item's format name.
                param = new FieldPart(Description, item.getFormatName(), properties.getCharset(), item);
                params.add(param);

                Description = "Width_[ItemIndex]";
                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                // Width, height and angle are sent as decimal strings of the item's values.
                param = new FieldPart(Description, new Long(item.getWidth()).toString(), properties.getCharset(), item);
                params.add(param);

                Description = "Height_[ItemIndex]";
                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                param = new FieldPart(Description, new Long(item.getHeight()).toString(), properties.getCharset(), item);
                params.add(param);

                Description = "Angle_[ItemIndex]";
                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                // Angle is the item's rotation, the same value checked against 0, 90 and 270 in
                // the thumbnail code below.
                param = new FieldPart(Description, new Long(item.getRotation()).toString(), properties.getCharset(), item);
                params.add(param);

                Description = "HorizontalResolution_[ItemIndex]";
                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                // Both resolution fields carry the item's cached width and height.
                param = new FieldPart(Description, new Long(item.getCachedWidth()).toString(), properties.getCharset(), item);
                params.add(param);

                Description = "VerticalResolution_[ItemIndex]";
                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                param = new FieldPart(Description, new Long(item.getCachedHeight()).toString(), properties.getCharset(), item);
                params.add(param);
                // hash
                String types[] = properties.getHashAlgorithms();
                // Adds one hash field per configured algorithm; a null or empty list adds none.
                if (types != null && types.length > 0)
                {
                    for (int i = 0; i < types.length; i++)
                    {
                        String resultHash = "";
                        // A new stream is opened for each algorithm so that every hash starts from
                        // the first byte; both branches close it in their finally blocks.
                        fis = new FileInputStream(item.getFile());
                        // Config.hashFromStream chooses between hashing the stream directly and
                        // first reading the file into one buffer.
                        if (Config.hashFromStream)
                        {
                            try
                            {
                                resultHash = Utils.hash((FileInputStream) fis, types[i]);
                            } catch (Exception e)
                            {
                                Utils.logException(e);
                            } finally
                            {
                                fis.close();
                            }

                        } else
                        {
                            try
                            {
                                int fileSizeInBytes;
                                fileSizeInBytes = (int) item.getFile().length();
                                byte[] filebuf = new byte[(int) fileSizeInBytes];
                                fis.read(filebuf);

                                resultHash = Utils.hash(filebuf, types[i]);
                            } catch (Exception e)
                            {
                                Utils.logException(e);
                            } finally
                            {
                                fis.close();
                            }

                        }


                        // A failed hash is logged and leaves resultHash empty, so that algorithm
                        // adds no field while the others still run.
                        if (resultHash != null && resultHash.compareTo("") != 0)
                        {
                            // Hash names skip the template substitution: algorithm md5 for item 2
                            // gives HashCodeMD5_2.
                            Description = "HashCode" + properties.getHashAlgorithms()[i].toUpperCase();
                            Description += "_" + ind;

                            param = new FieldPart(Description, resultHash, properties.getCharset(), item);
                            params.add(param);

                        }
                    }
                }

                Description = "SourceFileSize_[ItemIndex]";
                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                // The file length in bytes, as reported by File.length.
                param = new FieldPart(Description, new Long(item.getFile().length()).toString(), properties.getCharset(), item);
                params.add(param);

                // Every timestamp field below comes from the file's last-modified time, including
                // the two created fields.
                long milliseconds = item.getFile().lastModified();
                long zmilli = 0;

                // The shift is the default zone's offset from UTC. With useDstOffset it is the
                // offset at the current moment, daylight saving included; otherwise it is the raw
                // standard offset. In a zone at UTC+2 with no daylight saving, 7200000 ms is
                // subtracted.
                if (Config.useDstOffset)
                {
                    zmilli = milliseconds - TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis());
                } else
                {
                    zmilli = milliseconds - TimeZone.getDefault().getRawOffset();
                }

                // Both instants are formatted in the default time zone, so the shifted one prints
                // the UTC wall-clock time. A file stamped 14:00 local at UTC+2 yields 12:00 from
                // zmilli and 14:00 from milliseconds.
                SimpleDateFormat s = new SimpleDateFormat(PropertyConstants.DATE_TIME_FORMAT, Locale.getDefault());
                Date createDate = new Date(milliseconds);
                Date createData_zone = new Date(zmilli);
                Date modifiedData_local = new Date(milliseconds);

                // The shifted text goes to SourceFileCreatedDateTime and
                // SourceFileLastModifiedDateTime; the unshifted text goes to the two fields ending
                // in Local.
                String createDateTimeLocal = s.format(new Date(zmilli));
                String modifiedDateTimeAsString = s.format(createData_zone);
                String createDateTimeZoneAsString = s.format(modifiedData_local);
                String modifiedDateTimeLocalAsString = s.format(createDate);

                Description = "SourceFileCreatedDateTime_[ItemIndex]";
                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                param = new FieldPart(Description, createDateTimeLocal, properties.getCharset(), item);
                params.add(param);

                Description = "SourceFileLastModifiedDateTime_[ItemIndex]";
                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                param = new FieldPart(Description, modifiedDateTimeAsString, properties.getCharset(), item);
                params.add(param);

                Description = "SourceFileCreatedDateTimeLocal_[ItemIndex]";
                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                param = new FieldPart(Description, createDateTimeZoneAsString, properties.getCharset(), item);
                params.add(param);

                Description = "SourceFileLastModifiedDateTimeLocal_[ItemIndex]";
                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                param = new FieldPart(Description, modifiedDateTimeLocalAsString, properties.getCharset(), item);
                params.add(param);



                if (item.getProperties().useDefaultFileName() && item.getProperties().hasDefaultFileNames() && !(Config.uploadMode == 65))
                {
                    Description = "FileName_[ItemIndex]";
                    Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                    Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                    Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                }
                else
                {
                    Description = "FileName_[ItemIndex]";
                    Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                    Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                    Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                }
                // The value is the item's default name when its properties enable and supply
                // default names and Config.uploadMode is not 65. Otherwise it is the bare file
                // name when Config.shortFileNames is set, else the absolute path.
                if (item.getProperties().useDefaultFileName() && item.getProperties().hasDefaultFileNames() && !(Config.uploadMode == 65))
                    param = new FieldPart(Description, item.getDefaultName(), properties.getCharset(), item);
                else
                    param = new FieldPart(Description, (Config.shortFileNames) ? item.getFile().getName() : item.getFile().getAbsolutePath(), properties.getCharset(), item);
                params.add(param);

                // One group of fields per loaded thumbnail, named by the thumbnail's own index
                // rather than the loop position, so names follow the configured thumbnail slots.
                int icnt = sourceInfo.getThumbnailCount();
                for (int ui = 0; ui < icnt; ui++)
                {
                    ThumbnailInfo info = sourceInfo.getThumbnail(ui);
                    int uFormat = info.getFormat();
                    int iIndex = info.getIndex();
                    String sThumbIndex = iIndex + "";
                    // A thumbnail whose mode is 1 and that failed, or whose format is 1, is
                    // reported with the source file's length, zero width and height, and Succeeded
                    // false. Because && binds tighter than ||, a format 1 thumbnail takes this
                    // branch whatever its mode.
                    if (properties.getThumbnailMode(iIndex) == 1 && info.isFailed() || uFormat == 1)
                    {
                        Description = "Thumbnail[ThumbnailIndex]FileSize_[ItemIndex]";
                        Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                        // [ThumbnailIndex] is filled before [ItemIndex], so thumbnail 1 of item 4
                        // gives Thumbnail1FileSize_4 when the pattern does not occur.
                        Description = Utils.replace(Description, "[ThumbnailIndex]", sThumbIndex);
                        Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                        Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                        param = new FieldPart(Description, new Long(item.getFile().length()).toString(), properties.getCharset(), item);
                        params.add(param);

                        Description = "Thumbnail[ThumbnailIndex]Width_[ItemIndex]";
                        Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                        Description = Utils.replace(Description, "[ThumbnailIndex]", sThumbIndex);
                        Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                        Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                        // Width and height are fixed at 0 here, whatever size the thumbnail holds.
                        param = new FieldPart(Description, new Long(0).toString(), properties.getCharset(), item);
                        params.add(param);

                        Description = "Thumbnail[ThumbnailIndex]Height_[ItemIndex]";
                        Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                        Description = Utils.replace(Description, "[ThumbnailIndex]", sThumbIndex);
                        Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                        Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                        param = new FieldPart(Description, new Long(0).toString(), properties.getCharset(), item);
                        params.add(param);

                        Description = "Thumbnail[ThumbnailIndex]Succeeded_[ItemIndex]";
                        Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                        Description = Utils.replace(Description, "[ThumbnailIndex]", sThumbIndex);
                        Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                        Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                        param = new FieldPart(Description, "false", properties.getCharset(), item);
                        params.add(param);
                    } else
                    {
                        if (properties.getThumbnailMode(iIndex) == 1 && info.isFailed() || uFormat == 1)
                        {
                            Description = "Thumbnail[ThumbnailIndex]FileSize_[ItemIndex]";
                            Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                            Description = Utils.replace(Description, "[ThumbnailIndex]", sThumbIndex);
                            Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                            Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                            param = new FieldPart(Description, new Long(item.getFile().length()).toString(), properties.getCharset(), item);
                            params.add(param);

                            Description = "Thumbnail[ThumbnailIndex]Width_[ItemIndex]";
                            Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                            Description = Utils.replace(Description, "[ThumbnailIndex]", sThumbIndex);
                            Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                            Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                            param = new FieldPart(Description, new Long(0).toString(), properties.getCharset(), item);
                            params.add(param);

                            Description = "Thumbnail[ThumbnailIndex]Height_[ItemIndex]";
                            Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                            Description = Utils.replace(Description, "[ThumbnailIndex]", sThumbIndex);
                            Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                            Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                            param = new FieldPart(Description, new Long(0).toString(), properties.getCharset(), item);
                            params.add(param);

                            Description = "Thumbnail[ThumbnailIndex]Succeeded_[ItemIndex]";
                            Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                            Description = Utils.replace(Description, "[ThumbnailIndex]", sThumbIndex);
                            Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                            Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                            param = new FieldPart(Description, "false", properties.getCharset(), item);
                            params.add(param);

                        } else
                        {
                            // ok becomes true only for a JPEG-format thumbnail of an unrotated
                            // item that needs no processing, whose loaded source is no longer than
                            // the generated data. It is reset for each thumbnail.
                            ok = false;
                            if (uFormat == 2 && item.getRotation() == 0)
                            {
                                if (!properties.getThumbnailSettings(iIndex).requiresProcessing())
                                {
                                    try
                                    {
                                        // The cast expects a format 2 thumbnail to carry
                                        // ThumbnailData. Any exception, such as a failed cast or
                                        // null data, is logged and leaves ok false.
                                        if (item.getLength() <= ((ThumbnailData) info.getData()).getLength() && item.hasLoadedImage())
                                            ok = true;
                                    } catch (Exception e)
                                    {
                                        Utils.logException(e);
                                    }
                                }
                            }

                            // When the item's own file can stand in for the thumbnail and fits the
                            // slot's maximum width and height, the reported size is the source
                            // file's length. This matches the file part the second loop sends
                            // under the same test.
                            if (uFormat == 2 && properties.isSourceAsThumbnailAllowed(iIndex) && item.hasLoadedImage() &&
                                    ok && (item.getHeight() <= properties.getThumbnailMaxHeight(iIndex)) && (item.getWidth() <= properties.getThumbnailMaxWidth(iIndex)))
                            {
                                Description = "Thumbnail[ThumbnailIndex]FileSize_[ItemIndex]";
                                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                                Description = Utils.replace(Description, "[ThumbnailIndex]", sThumbIndex);
                                Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                                param = new FieldPart(Description, new Long(item.getFile().length()).toString(), properties.getCharset(), item);
                                params.add(param);
                            } else
                            {
                                Description = "Thumbnail[ThumbnailIndex]FileSize_[ItemIndex]";
                                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                                Description = Utils.replace(Description, "[ThumbnailIndex]", sThumbIndex);
                                Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                                Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                                // Otherwise the size comes from the generated data's length, else
                                // from the raw bytes, else 0 when the thumbnail has neither.
                                Long Value = null;
                                if (info.getData() != null)
                                    Value = new Long(((ThumbnailData) info.getData()).getLength());
                                else
                                {
                                    if (info.getBytes() != null)
                                        Value = new Long(info.getBytes().length);
                                    else
                                        Value = new Long(0);
                                }
                                param = new FieldPart(Description, Value.toString(), properties.getCharset(), item);
                                params.add(param);
                            }

                            Description = "Thumbnail[ThumbnailIndex]Width_[ItemIndex]";
                            Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                            Description = Utils.replace(Description, "[ThumbnailIndex]", sThumbIndex);
                            Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                            Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                            // For items rotated 90 or 270 the stored size is swapped, so a 160x120
                            // size reports width 120 and height 160. A null size reports 0 for
                            // both.
                            Dimension dim = info.getSize();
                            int width = 0;
                            if (dim != null)
                            {
                                if (item.getRotation() == 90 || item.getRotation() == 270)
                                    width = dim.height;
                                else
                                    width = dim.width;
                            }

                            param = new FieldPart(Description, new Long(width).toString(), properties.getCharset(), item);
                            params.add(param);

                            Description = "Thumbnail[ThumbnailIndex]Height_[ItemIndex]";
                            Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                            Description = Utils.replace(Description, "[ThumbnailIndex]", sThumbIndex);
                            Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                            Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                            int height = 0;
                            if (dim != null)
                            {
                                if (item.getRotation() == 90 || item.getRotation() == 270)
                                    height = dim.width;
                                else
                                    height = dim.height;
                            }
                            param = new FieldPart(Description, new Long(height).toString(), properties.getCharset(), item);
                            params.add(param);

                            Description = "Thumbnail[ThumbnailIndex]Succeeded_[ItemIndex]";
                            Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                            Description = Utils.replace(Description, "[ThumbnailIndex]", sThumbIndex);
                            Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                            Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                            // Succeeded is true only for a format 2 thumbnail that did not fail.
                            if (info.isFailed() || uFormat == 1)
                                param = new FieldPart(Description, "false", properties.getCharset(), item);
                            else
                            {
                                if (uFormat == 2)
                                    param = new FieldPart(Description, "true", properties.getCharset(), item);
                                else
                                    param = new FieldPart(Description, "false", properties.getCharset(), item);
                            }
                            params.add(param);
                        }
                    }

                    // Every thumbnail ends its group with a compression mode field, whichever
                    // branch ran above.
                    Description = "UploadFile[ThumbnailIndex]CompressionMode_[ItemIndex]";
                    Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                    Description = Utils.replace(Description, "[ThumbnailIndex]", sThumbIndex);
                    Description = Utils.replace(Description, "[ItemIndex]", Integer.toString(ind));
                    Description = Utils.replace(Description, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                    // Format 2 maps to Jpeg, 3 to Zip, 1 to SourceFile, and any other value to
                    // Icon.
                    if (uFormat == 2)
                        param = new FieldPart(Description, "Jpeg", properties.getCharset(), item);
                    else if (uFormat == 3)
                        param = new FieldPart(Description, "Zip", properties.getCharset(), item);
                    else if (uFormat == 1)
                        param = new FieldPart(Description, "SourceFile", properties.getCharset(), item);
                    else
                        param = new FieldPart(Description, "Icon", properties.getCharset(), item);
                    params.add(param);
                }
            }

            // Everything from here runs whether or not item fields were sent; the source may offer
            // no file, which is checked before use.
            File file = sourceInfo.getSourceFile();

            String fileName = item.getFile().getName();

            // The type looked up from the name passes through Utils.getContentType twice. A
            // generic application/octet-stream result falls back to the multipart library's lookup
            // by file name. The same type is reused for every thumbnail part below.
            String contentType = Utils.getContentType(Utils.getContentType(fileName));
            if (contentType.equalsIgnoreCase("application/octet-stream"))
                contentType = ContentType.get(fileName);

            // The source part is added only when the loaded source offers a file and the
            // properties ask for it.
            if (file != null && properties.sendSourceFile())
            {
                String sFileName = "SourceFile_[ItemIndex]";
                sFileName = Utils.replace(sFileName, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                sFileName = Utils.replace(sFileName, "[ItemIndex]", Integer.toString(ind));
                sFileName = Utils.replace(sFileName, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                // A non-empty item comment replaces the generated part name entirely.
                if (item.getComment().length() > 0)
                    sFileName = item.getComment();

                // With a non-empty tag, the tag is passed to the part as an extra argument; both
                // variants use the item's charset.
                if (item.getTag().length() > 0)
                    param = new UploadFilePart(sFileName, item.getTag(), file, contentType, properties.getCharset(), item);
                else
                    param = new UploadFilePart(sFileName, file, contentType, item.getProperties().getCharset(), item);

                params.add(param);
            }

            // A second pass over the same thumbnails, in the same order, adds one file part each
            // named Thumbnail[ThumbnailIndex]_[ItemIndex]. These parts follow all fields and the
            // source file part.
            for (int i = 0; i < sourceInfo.getThumbnailCount(); i++)
            {
                ThumbnailInfo info = sourceInfo.getThumbnail(i);

                int pos = info.getIndex();
                String sPos = pos + "";
                int thumbFormat = info.format;

                String sFileName = "Thumbnail[ThumbnailIndex]_[ItemIndex]";
                sFileName = Utils.replace(sFileName, properties.getFieldNamePattern(), properties.getFieldNameReplacement());
                sFileName = Utils.replace(sFileName, "[ThumbnailIndex]", sPos);
                sFileName = Utils.replace(sFileName, "[ItemIndex]", Integer.toString(ind));
                sFileName = Utils.replace(sFileName, properties.getFieldNamePattern(), properties.getFieldNameReplacement());

                // Failed mode 1 thumbnails, and every format other than 0 and 2, upload their data
                // under a name built from the file name. For file a.png at index 1, format 1 gives
                // a.png_Source1, format 3 gives a.png_Compressed1.zip, and any other case gives
                // a.png_Thumbnail1.
                if (properties.getThumbnailMode(pos) == 1 && info.isFailed() || thumbFormat != 0 && thumbFormat != 2)
                {
                    String lName = fileName + "_Thumbnail" + sPos;

                    if (thumbFormat == 1)
                        lName = fileName + "_Source" + sPos;
                    else
                    if (thumbFormat == 3)
                        lName = fileName + "_Compressed" + sPos + ".zip";

                    // getThumbnail(i) returns the thumbnail already held in info, whose data is
                    // wrapped under the chosen name.
                    NamedDataSource upFile = new NamedDataSource(lName, sourceInfo.getThumbnail(i).getData());

                    param = new UploadFilePart(sFileName, upFile, contentType, item.getProperties().getCharset(), item);
                    params.add(param);
                }
                else
                {
                    if ((properties.getThumbnailMode(pos) == 1 && info.isFailed()) || thumbFormat != 0 && thumbFormat != 2)
                    {
                        String lName = fileName + "_Thumbnail" + sPos;

                        if (thumbFormat == 1)
                            lName = fileName + "_Thumbnail" + sPos;
                        else
                        if (thumbFormat == 3)
                            lName = fileName + "_Thumbnail" + sPos + ".zip";

                        NamedDataSource upFile = new NamedDataSource(lName, sourceInfo.getThumbnail(i).getData());
                        param = new UploadFilePart(sFileName, upFile, contentType, item.getProperties().getCharset(), item);
                        params.add(param);
                    }
                    else
                    {
                        // Only formats 0 and 2 reach here. The item's own file is sent under a
                        // name ending _ThumbnailN.jpg only for format 2 when it passes the
                        // usability test and fits the slot's maximum size. Otherwise the generated
                        // data is wrapped under the same name.
                        if (thumbFormat == 2 && properties.isSourceAsThumbnailAllowed(pos) && isSourceUsableAsThumbnail(item, properties, info) && (item.getHeight() <= properties.getThumbnailMaxHeight(pos)) && (item.getWidth() <= properties.getThumbnailMaxWidth(pos)))
                        {
                            param = new UploadFilePart(sFileName, fileName + "_Thumbnail" + sPos + ".jpg", item.getFile(), contentType, item.getProperties().getCharset(), item);
                            params.add(param);
                        }
                        else
                        {
                            String lName = fileName + "_Thumbnail" + sPos + ".jpg";
                            NamedDataSource upFile = new NamedDataSource(lName, sourceInfo.getThumbnail(i).getData());
                            param = new UploadFilePart(sFileName, upFile, contentType, item.getProperties().getCharset(), item);
                            params.add(param);
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            // Logged here and rethrown unchanged, so the caller decides what an item's failure
            // means.
            Utils.logException(e);
            throw e;
        }
    }

    /**
     * Returns true only for a format 2 thumbnail of an unrotated item whose slot needs no
     * processing, when the item's length does not exceed the generated data's length and the item
     * has a loaded image. It repeats the inline ok computation in collectParams, so the field loop
     * and the file loop agree.
     */
    private static boolean isSourceUsableAsThumbnail(ItemHolder item, UploaderProperties properties, ThumbnailInfo info)
    {
        if (info.getFormat() != 2 || item.getRotation() != 0 || properties.getThumbnailSettings(info.getIndex()).requiresProcessing())
            return false;
        try
        {
            // Data that is null or not ThumbnailData throws here; the exception is logged and the
            // result is false.
            return item.getLength() <= ((ThumbnailData) info.getData()).getLength() && item.hasLoadedImage();
        } catch (Exception e)
        {
            Utils.logException(e);
            return false;
        }
    }
}
