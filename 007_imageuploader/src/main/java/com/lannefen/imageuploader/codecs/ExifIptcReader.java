package com.lannefen.imageuploader.codecs;

import com.lannefen.imageuploader.tools.ErrorReporter;
import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifDescriptor;
import com.drew.metadata.exif.ExifDirectory;
import com.drew.metadata.exif.GpsDirectory;
import com.drew.metadata.iptc.IptcDirectory;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

public final class ExifIptcReader
{
	static protected HashMap exifTagIds = new HashMap();
	static protected HashMap iptcTagIds = new HashMap();
	static protected HashMap gpsTagIds = new HashMap();
	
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
		exifTagIds.put( "ExifFlashEnergy".toLowerCase(), new Integer( 41483 ) );
		exifTagIds.put( "ExifSpatialFrequencyResponse".toLowerCase(), new Integer( 41484 ) );
		exifTagIds.put( "ExifFocalPlaneXResolution".toLowerCase(), new Integer( 41486 ) );
		exifTagIds.put( "ExifFocalPlaneYResolution".toLowerCase(), new Integer( 41487 ) );
		exifTagIds.put( "ExifFocalPlaneResolutionUnit".toLowerCase(), new Integer( 41488 ) );
		exifTagIds.put( "ExifSubjectLocation".toLowerCase(), new Integer( 41492 ) );
		exifTagIds.put( "ExifExposureIndex".toLowerCase(), new Integer( 37397 ) );
		exifTagIds.put( "ExifSensingMethod".toLowerCase(), new Integer( 41495 ) );
		exifTagIds.put( "ExifFileSource".toLowerCase(), new Integer( 41728 ) );
		exifTagIds.put( "ExifSceneType".toLowerCase(), new Integer( 41729 ) );
		exifTagIds.put( "ExifCFAPattern".toLowerCase(), new Integer( 41730 ) );
		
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
     * Lookups lowercase the name, so "ExifGpsLatitude" and "exifgpslatitude" both match. tagName
     * must not be null.
     */
    public static final boolean isGpsTag( String tagName )
    {
        return gpsTagIds.containsKey( tagName.toLowerCase() );
    }

    public static final int getTagId( String tagName )
    {
        // GPS names are checked first. They all start with "ExifGps", and no key in exifTagIds
        // does, so a name resolves in at most one map.
        if( isGpsTag( tagName ) )
            return lookupTagId( tagName, gpsTagIds );
        else
            return lookupTagId( tagName, exifTagIds );
    }

    public static final int getIptcTagId( String tagName )
    {
        return lookupTagId( tagName, iptcTagIds );
    }

    /**
     * Returns -1 for a name the map does not hold. Callers test tagId >= 0 before using the
     * result.
     */
    static protected final int lookupTagId( String tagName, HashMap tagIds )
    {
        if( tagIds != null && !tagIds.containsKey( tagName.toLowerCase() ) )
            return -1;

        Integer tagId = (Integer)tagIds.get( tagName.toLowerCase() );
        return tagId.intValue();
    }
    
    /**
     * Fills parallel arrays: row 0 holds tag names and row 1 gets the values at the same index. A
     * tag that is absent or unknown gets "". Example: names {"ExifMake", "Foo"} give row 1 = {make
     * text, ""}, and the call returns true. The result is true only if at least one EXIF or IPTC
     * value was found. Any exception, including unreadable metadata, is reported and gives false;
     * it is not rethrown.
     */
    public static final boolean fillTagValues(InputStream stream, String[][] exifSettings, String[][] iptcSettings, String format)
    {
        // Counts found values across both the EXIF and IPTC passes, so one hit in either makes the
        // result true.
        int count = 0;

        try
        {
            Metadata metadata = JpegMetadataReader.readMetadata(stream);
            
            if( metadata != null )
            {
                // The EXIF pass runs only when both rows are the same non-zero length. Otherwise
                // row 1 is left as it was.
                if( exifSettings != null && exifSettings[0].length > 0 &&
                    exifSettings[0].length == exifSettings[1].length )
                {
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
                            if( tagId >= 0 && exifDirectory.containsTag( tagId ) )
                            {
                                // user comment
                                if( tagId == 37510 )
                                {
                                    value = new ExifDescriptor( exifDirectory ).getUserCommentDescription();
                                }
                                // EXIF version
                                else if( tagId == 36864 )
                                {
                                    value = new ExifDescriptor( exifDirectory ).getExifVersionDescription();
                                }
                                else
                                {
                                    value = exifDirectory.b( tagId, format );
                                }
                            }
                        }
                        else
                        {
                            if( tagId >= 0 && gpsDirectory.containsTag( tagId ) )
                                value = gpsDirectory.b( tagId, format );
                        }


                        if( value != null )
                        {
                            exifSettings[1][i] = value;
                            count++;
                        }
                        else
                            exifSettings[1][i] = "";
                    }
                }

                // The IPTC pass requires both rows to have the same length. Its tag ids come only
                // from iptcTagIds.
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
                            value = iptcDirectory.b( tagId, format );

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
            ErrorReporter.report( e );
            return false;
        }

        if( count > 0 )
            return true;
        else
            return false;
    }
    
    /**
     * Returns 0 when there is no orientation tag, when reading fails, or when the orientation has
     * no entry in rotationFromOrientation. Errors are reported, not thrown.
     */
    public static final int getExifRotation( File file )
    {
        int rotation = 0;

        try
        {
            Metadata metadata = JpegMetadataReader.readMetadata( file );
            if( metadata != null )
            {
                Directory directory = metadata.getDirectory(ExifDirectory.class);
                // orientation tag
                if( directory.containsTag( 274 ) )
                {
                    int exifOrientation = directory.getInt( 274 );
                    rotation = rotationFromOrientation(exifOrientation);
                }
            }
            else
                throw new Exception( "Unable to read metadata from file " + file.getName() );
        }
        catch( Exception e )
        {
            ErrorReporter.report( e );
        }

        return rotation;
    }
    
     /**
      * Maps an EXIF orientation to clockwise degrees: 6 gives 90, 3 gives 180 and 8 gives 270.
      * Every other value, including 1 and out-of-range input, gives 0.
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
     * Returns the thumbnail bytes stored in the EXIF directory. Returns null when metadata is
     * missing or when reading throws; the error is reported first.
     */
    public static final byte[] getThumbnailBytes( InputStream stream )
    {
        byte[] bytes = null;
        
        try
        {
            Metadata metadata = JpegMetadataReader.readMetadata( stream );
            if( metadata != null )
            {
                ExifDirectory directory = (ExifDirectory)metadata.getDirectory(ExifDirectory.class);
                bytes = directory.getThumbnailData();
            }
        }
        catch( Exception e )
        {
            ErrorReporter.report( e );
            bytes = null;
        }
        return bytes;
    }
}
