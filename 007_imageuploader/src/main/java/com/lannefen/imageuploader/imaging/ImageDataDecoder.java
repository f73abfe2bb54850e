/*
 * Reads EXIF, GPS and IPTC values from image metadata by tag name, turns the EXIF orientation into
 * a rotation angle, pulls out the embedded EXIF thumbnail, and rewrites metadata segments so they
 * fit a generated thumbnail. Tag names are lowercased and resolved to numeric ids through three
 * static tables filled once when the class loads. The methods here only read those tables.
 * Metadata comes from ResumeWaiter.readMetadata as metadata-extractor directories. The segment
 * rewriters, decode and validateOutput, work on raw bytes instead: decode keeps only the IPTC
 * resource of an APP13 segment, and validateOutput patches orientation, pixel size and resolution
 * in a copy of an APP1 segment.
 */
package com.lannefen.imageuploader.imaging;

import com.lannefen.imageuploader.ResumeWaiter;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifDescriptor;
import com.drew.metadata.exif.ExifDirectory;
import com.drew.metadata.exif.GpsDirectory;
import com.drew.metadata.iptc.IptcDirectory;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

/**
 * All members are static, so the class keeps no per-instance state.
 */
public final class ImageDataDecoder
{
	/**
	 * Keys are lowercased names and values are boxed ids. Every lookup lowercases the name first,
	 * so matching ignores case: "EXIFMAKE" and "ExifMake" both give 271.
	 */
	static protected HashMap exifTagIds = new HashMap();
	/**
	 * IPTC ids are kept apart from EXIF ids because the two ranges overlap: 532 is
	 * ExifReferenceBlackWhite in one table and IptcSupplementaryCategory in the other.
	 */
	static protected HashMap iptcTagIds = new HashMap();
	/**
	 * The GPS table also decides routing: a name found here is read from the GPS directory instead
	 * of the EXIF one.
	 */
	static protected HashMap gpsTagIds = new HashMap();
	
    /**
     * Runs once at class load, so the tables are complete before any lookup can use them.
     */
    static
    {
        // Some names are registered twice; the later tag id replaces the earlier one.
        exifTagIds.put( "ExifCompressedBitsPerPixel".toLowerCase(), new Integer( 37122 ) );
		exifTagIds.put( "ExifMakerNote".toLowerCase(), new Integer( 37500 ) );
		exifTagIds.put( "ExifInteroperabilityIndex".toLowerCase(), new Integer( 40965 ) );
		exifTagIds.put( "ExifThumbnailWidth".toLowerCase(), new Integer( 256 ) );
		exifTagIds.put( "ExifThumbnailHeight".toLowerCase(), new Integer( 257 ) );
		exifTagIds.put( "ExifBitsPerSample".toLowerCase(), new Integer( 258 ) );
		exifTagIds.put( "ExifCompression".toLowerCase(), new Integer( 259 ) );
		exifTagIds.put( "ExifPhotometricInterpretation".toLowerCase(), new Integer( 262 ) );
		exifTagIds.put( "ExifImageDescription".toLowerCase(), new Integer( 270 ) );
		exifTagIds.put( "ExifMake".toLowerCase(), new Integer( 271 ) );
		exifTagIds.put( "ExifModel".toLowerCase(), new Integer( 272 ) );
		exifTagIds.put( "ExifStripOffsets".toLowerCase(), new Integer( 273 ) );
		exifTagIds.put( "ExifOrientation".toLowerCase(), new Integer( 274 ) );
		exifTagIds.put( "ExifSamplesPerPixel".toLowerCase(), new Integer( 277 ) );
		exifTagIds.put( "ExifRowsPerStrip".toLowerCase(), new Integer( 278 ) );
		exifTagIds.put( "ExifStripByteCounts".toLowerCase(), new Integer( 279 ) );
		exifTagIds.put( "ExifXResolution".toLowerCase(), new Integer( 282 ) );
		exifTagIds.put( "ExifYResolution".toLowerCase(), new Integer( 283 ) );
		exifTagIds.put( "ExifPlanarConfiguration".toLowerCase(), new Integer( 284 ) );
		exifTagIds.put( "ExifResolutionUnit".toLowerCase(), new Integer( 296 ) );
		exifTagIds.put( "ExifTransferFunction".toLowerCase(), new Integer( 301 ) );
		exifTagIds.put( "ExifSoftware".toLowerCase(), new Integer( 305 ) );
		exifTagIds.put( "ExifDateTime".toLowerCase(), new Integer( 306 ) );
		exifTagIds.put( "ExifArtist".toLowerCase(), new Integer( 315 ) );
		exifTagIds.put( "ExifWhitePoint".toLowerCase(), new Integer( 318 ) );
		exifTagIds.put( "ExifPrimaryChromaticities".toLowerCase(), new Integer( 319 ) );
		exifTagIds.put( "ExifYCbCrCoefficients".toLowerCase(), new Integer( 529 ) );
		exifTagIds.put( "ExifYCbCrSubSampling".toLowerCase(), new Integer( 530 ) );
		exifTagIds.put( "ExifYCbCrPositioning".toLowerCase(), new Integer( 531 ) );
		exifTagIds.put( "ExifReferenceBlackWhite".toLowerCase(), new Integer( 532 ) );
		exifTagIds.put( "ExifCFAPattern".toLowerCase(), new Integer( 33422 ) );
		exifTagIds.put( "ExifCopyright".toLowerCase(), new Integer( 33432 ) );
		exifTagIds.put( "ExifExposureTime".toLowerCase(), new Integer( 33434 ) );
		exifTagIds.put( "ExifFNumber".toLowerCase(), new Integer( 33437 ) );
		exifTagIds.put( "ExifExposureProgram".toLowerCase(), new Integer( 34850 ) );
		exifTagIds.put( "ExifSpectralSensitivity".toLowerCase(), new Integer( 34852 ) );
		exifTagIds.put( "ExifISOSpeedRatings".toLowerCase(), new Integer( 34855 ) );
		exifTagIds.put( "ExifOECF".toLowerCase(), new Integer( 34856 ) );
		exifTagIds.put( "ExifExifVersion".toLowerCase(), new Integer( 36864 ) );
		exifTagIds.put( "ExifDateTimeOriginal".toLowerCase(), new Integer( 36867 ) );
		exifTagIds.put( "ExifDateTimeDigitized".toLowerCase(), new Integer( 36868 ) );
		exifTagIds.put( "ExifComponentsConfiguration".toLowerCase(), new Integer( 37121 ) );
		exifTagIds.put( "ExifShutterSpeed".toLowerCase(), new Integer( 37377 ) );
		exifTagIds.put( "ExifApertureValue".toLowerCase(), new Integer( 37378 ) );
		exifTagIds.put( "ExifBrightnessValue".toLowerCase(), new Integer( 37379 ) );
		exifTagIds.put( "ExifExposureBiasValue".toLowerCase(), new Integer( 37380 ) );
		exifTagIds.put( "ExifMaxApertureValue".toLowerCase(), new Integer( 37381 ) );
		exifTagIds.put( "ExifSubjectDistance".toLowerCase(), new Integer( 37382 ) );
		exifTagIds.put( "ExifMeteringMode".toLowerCase(), new Integer( 37383 ) );
		exifTagIds.put( "ExifLightSource".toLowerCase(), new Integer( 37384 ) );
		exifTagIds.put( "ExifFlash".toLowerCase(), new Integer( 37385 ) );
		exifTagIds.put( "ExifFocalLength".toLowerCase(), new Integer( 37386 ) );
		exifTagIds.put( "ExifFlashEnergy".toLowerCase(), new Integer( 37387 ) );
		exifTagIds.put( "ExifSpatialFrequencyResponse".toLowerCase(), new Integer( 37388 ) );
		exifTagIds.put( "ExifSubjectLocation".toLowerCase(), new Integer( 37396 ) );
		exifTagIds.put( "ExifExposureIndex".toLowerCase(), new Integer( 41493 ) );
		exifTagIds.put( "ExifUserComment".toLowerCase(), new Integer( 37510 ) );
		exifTagIds.put( "ExifSubSecTime".toLowerCase(), new Integer( 37520 ) );
		exifTagIds.put( "ExifSubSecTimeOriginal".toLowerCase(), new Integer( 37521 ) );
		exifTagIds.put( "ExifSubSecTimeDigitized".toLowerCase(), new Integer( 37522 ) );
		exifTagIds.put( "ExifFlashPixVersion".toLowerCase(), new Integer( 40960 ) );
		exifTagIds.put( "ExifColorSpace".toLowerCase(), new Integer( 40961 ) );
		exifTagIds.put( "ExifImageWidth".toLowerCase(), new Integer( 40962 ) );
		exifTagIds.put( "ExifImageHeight".toLowerCase(), new Integer( 40963 ) );
		exifTagIds.put( "ExifRelatedSoundFile".toLowerCase(), new Integer( 40964 ) );
		// With the re-registrations below, getTagId("ExifFlashEnergy") gives 41483 rather than
		// 37387, and readExifIptc asks the EXIF directory for 41483. ExifSubjectLocation and
		// ExifCFAPattern end up as 41492 and 41730 the same way.
		exifTagIds.put( "ExifFlashEnergy".toLowerCase(), new Integer( 41483 ) );
		exifTagIds.put( "ExifSpatialFrequencyResponse".toLowerCase(), new Integer( 41484 ) );
		exifTagIds.put( "ExifFocalPlaneXResolution".toLowerCase(), new Integer( 41486 ) );
		exifTagIds.put( "ExifFocalPlaneYResolution".toLowerCase(), new Integer( 41487 ) );
		exifTagIds.put( "ExifFocalPlaneResolutionUnit".toLowerCase(), new Integer( 41488 ) );
		exifTagIds.put( "ExifSubjectLocation".toLowerCase(), new Integer( 41492 ) );
		exifTagIds.put( "ExifExposureIndex".toLowerCase(), new Integer( 41493 ) );
		exifTagIds.put( "ExifSensingMethod".toLowerCase(), new Integer( 41495 ) );
		exifTagIds.put( "ExifFileSource".toLowerCase(), new Integer( 41728 ) );
		exifTagIds.put( "ExifSceneType".toLowerCase(), new Integer( 41729 ) );
		exifTagIds.put( "ExifCFAPattern".toLowerCase(), new Integer( 41730 ) );
		
        // These ids are reached only through getIptcTagId and are used only against the IPTC
        // directory.
        iptcTagIds.put( "IptcCaption".toLowerCase(), new Integer( 632 ) );
		iptcTagIds.put( "IptcWriter".toLowerCase(), new Integer( 634 ) );
		iptcTagIds.put( "IptcHeadline".toLowerCase(), new Integer( 617 ) );
		iptcTagIds.put( "IptcSpecialInstructions".toLowerCase(), new Integer( 552 ) );
		iptcTagIds.put( "IptcByLine".toLowerCase(), new Integer( 592 ) );
		iptcTagIds.put( "IptcByLineTitle".toLowerCase(), new Integer( 597 ) );
		iptcTagIds.put( "IptcCredit".toLowerCase(), new Integer( 622 ) );
		iptcTagIds.put( "IptcSource".toLowerCase(), new Integer( 627 ) );
		iptcTagIds.put( "IptcObjectName".toLowerCase(), new Integer( 517 ) );
		iptcTagIds.put( "IptcDateCreated".toLowerCase(), new Integer( 567 ) );
		iptcTagIds.put( "IptcCity".toLowerCase(), new Integer( 602 ) );
		iptcTagIds.put( "IptcState".toLowerCase(), new Integer( 607 ) );
		iptcTagIds.put( "IptcCountry".toLowerCase(), new Integer( 613 ) );
		iptcTagIds.put( "IptcOriginalTransmissionReference".toLowerCase(), new Integer( 615 ) );
		iptcTagIds.put( "IptcCategory".toLowerCase(), new Integer( 527 ) );
		iptcTagIds.put( "IptcSupplementaryCategory".toLowerCase(), new Integer( 532 ) );
		iptcTagIds.put( "IptcUrgency".toLowerCase(), new Integer( 522 ) );
		iptcTagIds.put( "IptcKeyword".toLowerCase(), new Integer( 537 ) );
		iptcTagIds.put( "IptcCopyrightNotice".toLowerCase(), new Integer( 628 ) );

		// GPS names keep the full "ExifGps" prefix and must be passed that way; for example,
		// "ExifGpsLatitude" resolves to 2 in this table.
		gpsTagIds.put( "ExifGpsVersionID".toLowerCase(), new Integer( 0 ) );
		gpsTagIds.put( "ExifGpsLatitudeRef".toLowerCase(), new Integer( 1 ) );
		gpsTagIds.put( "ExifGpsLatitude".toLowerCase(), new Integer( 2 ) );
		gpsTagIds.put( "ExifGpsLongitudeRef".toLowerCase(), new Integer( 3 ) );
		gpsTagIds.put( "ExifGpsLongitude".toLowerCase(), new Integer( 4 ) );
		gpsTagIds.put( "ExifGpsAltitudeRef".toLowerCase(), new Integer( 5 ) );
		gpsTagIds.put( "ExifGpsAltitude".toLowerCase(), new Integer( 6 ) );
		gpsTagIds.put( "ExifGpsTimeStamp".toLowerCase(), new Integer( 7 ) );
		gpsTagIds.put( "ExifGpsSatellites".toLowerCase(), new Integer( 8 ) );
		gpsTagIds.put( "ExifGpsStatus".toLowerCase(), new Integer( 9 ) );
		gpsTagIds.put( "ExifGpsMeasureMode".toLowerCase(), new Integer( 10 ) );
		gpsTagIds.put( "ExifGpsDOP".toLowerCase(), new Integer( 11 ) );
		gpsTagIds.put( "ExifGpsSpeedRef".toLowerCase(), new Integer( 12 ) );
		gpsTagIds.put( "ExifGpsSpeed".toLowerCase(), new Integer( 13 ) );
		gpsTagIds.put( "ExifGpsTrackRef".toLowerCase(), new Integer( 14 ) );
		gpsTagIds.put( "ExifGpsTrack".toLowerCase(), new Integer( 15 ) );
		gpsTagIds.put( "ExifGpsImgDirectionRef".toLowerCase(), new Integer( 16 ) );
		gpsTagIds.put( "ExifGpsImgDirection".toLowerCase(), new Integer( 17 ) );
		gpsTagIds.put( "ExifGpsMapDatum".toLowerCase(), new Integer( 18 ) );
		gpsTagIds.put( "ExifGpsDestLatitudeRef".toLowerCase(), new Integer( 19 ) );
		gpsTagIds.put( "ExifGpsDestLatitude".toLowerCase(), new Integer( 20 ) );
		gpsTagIds.put( "ExifGpsDestLongitudeRef".toLowerCase(), new Integer( 21 ) );
		gpsTagIds.put( "ExifGpsDestLongitude".toLowerCase(), new Integer( 22 ) );
		gpsTagIds.put( "ExifGpsDestBearingRef".toLowerCase(), new Integer( 23 ) );
		gpsTagIds.put( "ExifGpsDestBearing".toLowerCase(), new Integer( 24 ) );
		gpsTagIds.put( "ExifGpsDestDistanceRef".toLowerCase(), new Integer( 25 ) );
		gpsTagIds.put( "ExifGpsDestDistance".toLowerCase(), new Integer( 26 ) );

    }

    /**
     * tagName must not be null, since it is lowercased before the lookup.
     */
    public static final boolean isGpsTag( String tagName )
    {
        return gpsTagIds.containsKey( tagName.toLowerCase() );
    }

    /**
     * The GPS table is checked first and the EXIF table otherwise. IPTC names are not consulted
     * here, so "IptcCity" gives -1.
     */
    public static final int getTagId( String tagName )
    {
        if( isGpsTag( tagName ) )
            return lookupTagId( tagName, gpsTagIds );
        else
            return lookupTagId( tagName, exifTagIds );
    }

    /**
     * A name missing from the IPTC table gives -1, which readExifIptc treats as "no value".
     */
    public static final int getIptcTagId( String tagName )
    {
        return lookupTagId( tagName, iptcTagIds );
    }

    /**
     * Returns -1 when the lowercased name is absent, otherwise the stored id. Callers here pass
     * only the three static tables.
     */
    static protected final int lookupTagId( String tagName, HashMap tagIds )
    {
        if( tagIds != null && !tagIds.containsKey( tagName.toLowerCase() ) )
            return -1;

        Integer tagId = (Integer)tagIds.get( tagName.toLowerCase() );
        return tagId.intValue();
    }
    
    /**
     * Each settings array holds two parallel rows: [0] has the tag names and [1] receives the
     * values. The format string is used as the separator when a tag has several values. Returns
     * true only when at least one EXIF or IPTC value was found. For example, names {"ExifMake",
     * "ExifGpsLatitude"} with both tags present give count 2 and true. An unreadable stream is
     * logged and gives false.
     */
    public static final boolean readExifIptc(InputStream stream, String[][] exifSettings, String[][] iptcSettings, String format)
    {
        int count = 0;

        try
        {
            // A null result is turned into an exception below, so it takes the same
            // log-and-return-false path as a read failure.
            Metadata metadata = ResumeWaiter.readMetadata(stream);
            
            if( metadata != null )
            {
                // The loop runs only when both rows have the same length, so every name index i
                // has a slot in row [1] to write into.
                if( exifSettings != null && exifSettings[0].length > 0 &&
                    exifSettings[0].length == exifSettings[1].length )
                {
                    // Both directories are fetched once and reused for every name in the loop.
                    Directory exifDirectory = metadata.getDirectory(ExifDirectory.class);
                    Directory gpsDirectory = metadata.getDirectory(GpsDirectory.class);

                    int howMuch = exifSettings[0].length;
                    for( int i = 0; i < howMuch; i++ )
                    {
                        String tagName = exifSettings[0][i];
                        int tagId = getTagId( tagName );

                        String value = null;
                        if( !isGpsTag( tagName ) )
                        {
                            // A negative id marks an unknown name, and an id the directory lacks
                            // also leaves value null, so the slot receives "".
                            if( tagId >= 0 && exifDirectory.containsTag( tagId ) )
                            {
                                // user comment
                                if( tagId == 37510 )
                                {
                                    // The user comment and the EXIF version are taken from the
                                    // library's descriptor text instead of the raw value
                                    // getTagText would give.
                                    value = new ExifDescriptor( exifDirectory ).getUserCommentDescription();
                                }
                                // EXIF version
                                else if( tagId == 36864 )
                                {
                                    value = new ExifDescriptor( exifDirectory ).getExifVersionDescription();
                                }
                                else
                                {
                                    value = getTagText( exifDirectory, tagId, format );
                                }
                            }
                        }
                        else
                        {
                            if( tagId >= 0 && gpsDirectory.containsTag( tagId ) )
                                value = getTagText( gpsDirectory, tagId, format );
                        }


                        // Every slot is written, either with the found value or with "", so values
                        // left in row [1] from earlier calls are always replaced.
                        if( value != null )
                        {
                            exifSettings[1][i] = value;
                            count++;
                        }
                        else
                            exifSettings[1][i] = "";
                    }
                }

                // There is no containsTag test here, because getTagText returns null for a tag the
                // directory lacks, and that null becomes "".
                if( iptcSettings != null && iptcSettings.length > 0 &&
                    iptcSettings[0].length == iptcSettings[1].length )
                {
                    Directory iptcDirectory = metadata.getDirectory(IptcDirectory.class);

                    int howMuch = iptcSettings[0].length;
                    for( int i = 0; i < howMuch; i++ )
                    {
                        String tagName = iptcSettings[0][i];
                        int tagId = getIptcTagId( tagName );

                        String value = null;

                        if( tagId >= 0 )
                            value = getTagText( iptcDirectory, tagId, format );

                        if( value != null )
                        {
                            iptcSettings[1][i] = value;
                            count++;
                        }
                        else
                            iptcSettings[1][i] = "";
                    }
                }
            }
            else
                throw new Exception( "Unable to read metadata from file" );
        }
        catch( Exception e )
        {
            ExceptionLogger.logException( e );
            return false;
        }

        // count adds up hits from both the EXIF and the IPTC loops.
        if( count > 0 )
            return true;
        else
            return false;
    }
    
    /**
     * Returns 0, 90, 180 or 270. The result is 0 when the orientation tag is absent, the file's
     * metadata can't be read, or any exception occurs; exceptions are logged.
     */
    public static final int readExifRotation( File file )
    {
        int rotation = 0;

        try
        {
            // This overload reads metadata from the file itself rather than from a stream.
            Metadata metadata = ResumeWaiter.readMetadata( file );
            if( metadata != null )
            {
                Directory directory = metadata.getDirectory(ExifDirectory.class);
                // orientation tag
                if( directory.containsTag( 274 ) )
                {
                    int exifOrientation = directory.getInt( 274 );
                    // For example, an orientation of 6 yields a rotation of 90.
                    rotation = rotationFromOrientation(exifOrientation);
                }
            }
            else
                throw new Exception( "Unable to read metadata from file " + file.getName() );
        }
        catch( Exception e )
        {
            ExceptionLogger.logException( e );
        }

        return rotation;
    }
    
     /**
      * Only the orientation values 3, 6 and 8 give a non-zero angle. Every other value, including
      * unknown ones, falls through to 0.
      */
     public static final int rotationFromOrientation( int exifOrientation ) {
        int rotation = 0;
        switch( exifOrientation )
        {
            case 8:
                rotation = 270;
                break;
            case 6:
                rotation = 90;
                break;
            case 3:
                rotation = 180;
                break;
            case 1:
            default:
                rotation = 0;
        }
        
        return rotation;
    }
    
    /**
     * Returns the EXIF thumbnail bytes. It returns null when the metadata can't be read or when
     * any exception is thrown; exceptions are logged.
     */
    public static final byte[] extractImageData( InputStream stream )
    {
        byte[] bytes = null;
        
        try
        {
            Metadata metadata = ResumeWaiter.readMetadata( stream );
            if( metadata != null )
            {
                ExifDirectory directory = (ExifDirectory)metadata.getDirectory(ExifDirectory.class);
                bytes = directory.getThumbnailData();
            }
        }
        catch( Exception e )
        {
            ExceptionLogger.logException( e );
            bytes = null;
        }
        return bytes;
    }

    /**
     * The value of a tag as text, or null when the directory does not hold it. The items of a
     * multi-valued tag, such as several IPTC keywords, are joined with the separator.
     */
    private static String getTagText( Directory directory, int tagId, String separator )
    {
        // A value that is not an array goes through the directory's own string form. An array has
        // its items joined: keywords {"sea", "sun"} with separator ";" give "sea;sun".
        Object value = directory.getObject( tagId );
        if( value == null || !value.getClass().isArray() )
            return value == null ? null : directory.getString( tagId );

        // java.lang.reflect.Array is used so that primitive arrays such as int[] are joined as
        // well as object arrays.
        StringBuffer text = new StringBuffer();
        for( int i = 0; i < Array.getLength( value ); i++ )
        {
            if( i > 0 )
                text.append( separator );
            text.append( Array.get( value, i ) );
        }
        return text.toString();
    }

    /**
     * Keeps of an APP13 segment only the IPTC record (Photoshop resource 0x0404), so that other
     * resources of the source, such as its preview or resolution, do not reach the thumbnail.
     * Returns null when the segment holds no IPTC record.
     */
    public static final byte[] decode( byte[] segment )
    {
        // The segment must start with this header or the method returns null. The header is copied
        // first so that the output begins the same way as the input.
        final byte[] header = "Photoshop 3.0\0".getBytes();
        if( segment == null || segment.length < header.length || !new String( segment, 0, header.length ).equals( new String( header ) ) )
            return null;

        ByteArrayOutputStream result = new ByteArrayOutputStream();
        result.write( header, 0, header.length );
        ByteBuffer data = ByteBuffer.wrap( segment );
        int position = header.length;
        // Each resource: "8BIM", a 2-byte id, a Pascal name padded to an even length, a 4-byte
        // size and the data, padded to an even length.
        while( position + 12 <= segment.length && data.getInt( position ) == 0x3842494D )
        {
            // The resource id is read as an unsigned 16-bit value.
            int id = data.getShort( position + 4 ) & 0xFFFF;
            // The name's length byte sits at position + 6. Adding 2 covers that byte plus one for
            // rounding, and & ~1 makes the total even. For example, an empty name takes (0 + 2) &
            // ~1 = 2 bytes, and a 3-character name takes (3 + 2) & ~1 = 4 bytes.
            int sizeAt = position + 6 + ( ( ( segment[position + 6] & 0xFF ) + 2 ) & ~1 );
            // If the 4-byte size field would run past the end, the loop stops and keeps any
            // resources already copied.
            if( sizeAt + 4 > segment.length )
                break;
            // The size is read as unsigned into a long, which avoids int overflow, and padded to
            // even: a size of 5 becomes 6. The end is clipped to the segment length, so an
            // oversized size copies only the bytes that are present.
            int end = (int)Math.min( segment.length, sizeAt + 4L + ( ( ( data.getInt( sizeAt ) & 0xFFFFFFFFL ) + 1 ) & ~1L ) );
            if( id == 0x0404 )
                result.write( segment, position, end - position );
            position = end;
        }
        // If only the header was written, no IPTC record was found and the method returns null.
        return result.size() > header.length ? result.toByteArray() : null;
    }

    /**
     * Returns a copy of an EXIF (APP1) segment that describes the thumbnail instead of the source:
     * the orientation becomes normal, since the thumbnail is already turned by rotationAngle, and
     * the pixel size and resolution become the thumbnail's. A null or unreadable segment is
     * returned as it is.
     */
    public static final byte[] validateOutput( byte[] exif, Dimension resolution, int rotationAngle, Dimension size )
    {
        // At least 14 bytes are needed: 6 for "Exif\0\0" and 8 for the TIFF header, whose
        // byte-order mark and first-directory offset are read below.
        if( exif == null || exif.length < 14 || !new String( exif, 0, 4 ).equals( "Exif" ) )
            return exif;

        // All edits go to a clone, so the caller's array stays unchanged, and on failure the
        // untouched original can be returned.
        byte[] result = (byte[])exif.clone();
        // The TIFF structure starts after "Exif\0\0"; its offsets count from there.
        ByteBuffer tiff = ByteBuffer.wrap( result, 6, result.length - 6 ).slice();
        // A leading 'I' selects little-endian. Anything else is read as big-endian.
        tiff.order( tiff.get( 0 ) == 'I' ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN );
        // A quarter turn swaps width and height: a 640x480 size rotated by 90 becomes 480x640. A
        // rotation of 180 keeps 640x480, and -90 swaps too, since -90 % 180 is -90.
        Dimension outputSize = rotationAngle % 180 != 0 ? new Dimension( size.height, size.width ) : size;
        try
        {
            // The int at TIFF offset 4 is the offset of the first directory. updateDirectory
            // follows sub-directory pointers (34665) but not a link to a next directory.
            updateDirectory( tiff, tiff.getInt( 4 ), outputSize, resolution );
        }
        catch( IndexOutOfBoundsException e )
        {
            ExceptionLogger.logException( e );
            return exif;
        }
        return result;
    }

    /**
     * A directory is a 2-byte entry count followed by 12-byte entries: tag (2), type (2), count
     * (4) and a value-or-offset field (4). For example, with the directory at offset 8, entry 1
     * starts at 8 + 2 + 12 = 22 and its value field at 30.
     */
    private static void updateDirectory( ByteBuffer tiff, int offset, Dimension size, Dimension resolution )
    {
        int count = tiff.getShort( offset ) & 0xFFFF;
        for( int i = 0; i < count; i++ )
        {
            int entry = offset + 2 + i * 12;
            int value = entry + 8;
            switch( tiff.getShort( entry ) & 0xFFFF )
            {
                case 274: // orientation
                    // A SHORT is stored at the start of the 4-byte value field, so writing at
                    // value is enough.
                    tiff.putShort( value, (short)1 );
                    break;
                case 40962: // pixel width, a SHORT (3) or a LONG
                case 40963: // pixel height
                    // Tag 40962 takes the width and 40963 the height, both from the already
                    // swapped size.
                    int pixels = ( tiff.getShort( entry ) & 0xFFFF ) == 40962 ? size.width : size.height;
                    // Type 3 is written as a 2-byte SHORT, and any other type as a 4-byte LONG.
                    if( tiff.getShort( entry + 2 ) == 3 )
                        tiff.putShort( value, (short)pixels );
                    else
                        tiff.putInt( value, pixels );
                    break;
                case 282: // x and y resolution, rationals stored at an offset
                case 283:
                    if( resolution != null )
                    {
                        // The value field holds the offset of the rational. The numerator becomes
                        // the requested resolution and the denominator 1: a resolution of 72x96
                        // makes x 72/1 and y 96/1.
                        int at = tiff.getInt( value );
                        tiff.putInt( at, ( tiff.getShort( entry ) & 0xFFFF ) == 282 ? resolution.width : resolution.height );
                        tiff.putInt( at + 4, 1 );
                    }
                    break;
                case 296: // resolution unit: inches
                    // The unit is changed only when new resolution values were written, so it
                    // always matches the rationals above.
                    if( resolution != null )
                        tiff.putShort( value, (short)2 );
                    break;
                case 34665: // the EXIF sub-directory
                    // The same size and resolution are passed down, so the pixel-size tags in the
                    // sub-directory get the thumbnail's values too.
                    updateDirectory( tiff, tiff.getInt( value ), size, resolution );
                    break;
            }
        }
    }
}
