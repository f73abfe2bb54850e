package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.AppOptions;
import com.lannefen.imageuploader.ItemHolder;
import com.lannefen.imageuploader.codecs.ExifIptcReader;
import com.lannefen.imageuploader.codecs.FormatRecognizer;
import com.lannefen.imageuploader.errorhandling.NonExistentElementException;
import com.lannefen.imageuploader.propertymanagement.DateFormats;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.SettingParser;
import com.lannefen.imageuploader.upload.httpclient.ByteArrayPart;
import com.lannefen.imageuploader.upload.httpclient.ByteBufferInputStream;
import com.lannefen.imageuploader.upload.httpclient.FilePart;
import com.lannefen.imageuploader.upload.httpclient.UploadFileList;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.httpclient.methods.multipart.FilePartSource;
import org.apache.commons.httpclient.methods.multipart.PartSource;

final class PartBuilder
{
    private ItemHolder item;

    private PropertyManager properties;

    private UploadEventDispatcher dispatcher;

    private String transferID;

    private ThumbnailGenerator thumbGenerator;

    PartBuilder( ItemHolder item, int transferID, UploadEventDispatcher uploadDispatcher )
    {
        this.item = item;
        this.properties = item.getProperties();
        this.dispatcher = uploadDispatcher;
        this.transferID = Integer.toString( transferID );
        this.thumbGenerator = new ThumbnailGenerator( this.item );
    }

    private void addEntry( ArrayList list, String key, String value )
    {
        UploadFileList entry = createEntry( key, value );

        if( !entry.getName().equals( "" ) )
            list.add( entry );
    }

    // Adds a multipart entry to the list unless its name is empty
    private void addThumbnailEntry( ArrayList list, String key, String thumbIdx,
        String value )
    {
        UploadFileList entry = createThumbnailEntry( key, thumbIdx, value );

        if( !entry.getName().equals( "" ) )
            list.add( entry );
    }

    // Collects the item info and files into the list of parts
    private void collect( ArrayList partsToUpload ) throws Exception
    {
        try {

            thumbGenerator.generateThumbnails( this.dispatcher );

            if( properties.isMetadataEnabled() ) {
                this.addExifEntries( partsToUpload );
                this.addEntry( partsToUpload, "Description_[ItemIndex]",
                    item.getCaption() );

                this.addEntry( partsToUpload, "Width_[ItemIndex]",
                    Integer.toString( item.getWidth() ) );
                this.addEntry( partsToUpload, "Height_[ItemIndex]",
                    Integer.toString( item.getHeight() ) );
                this.addEntry( partsToUpload, "Angle_[ItemIndex]",
                    Integer.toString( item.getRotation() ) );
                this.addEntry( partsToUpload, "HorizontalResolution_[ItemIndex]",
                    Integer.toString( item.getOriginalWidth() ) );
                this.addEntry( partsToUpload, "VerticalResolution_[ItemIndex]",
                    Integer.toString( item.getOriginalHeight() ) );
                this.addHashCodes( partsToUpload );
                this.addEntry( partsToUpload, "SourceFileSize_[ItemIndex]",
                    Long.toString( item.getFile().length() ) );
                this.addDates( partsToUpload );
                this.addFileName( partsToUpload );

                for( int i = 0; i < thumbGenerator.getThumbnailCount(); i++ )
                    addThumbnailEntries( partsToUpload, i );
            }

            this.addSourceFile( partsToUpload );
            for( int i = 0; i < thumbGenerator.getThumbnailCount(); i++ )
                this.addUploadPart( partsToUpload, i );
        }
        catch( Exception x ) {
            ErrorReporter.report( x );
            throw x;
        }
    }

    private void addExifEntries( ArrayList list )
    {
        ArrayList exifTagList = ErrorReporter.parseList( item.getProperties().getExifTagList() );
        ArrayList iptcTagList = ErrorReporter.parseList( item.getProperties().getIptcTagList() );

        if( exifTagList.size() == 0 && iptcTagList.size() == 0 )
            return;

        String exifTagValues[][] = null;
        String iptcTagValues[][] = null;

        if( exifTagList.size() != 0 ) {
            exifTagValues = new String[2][];
            exifTagValues[0] = new String[exifTagList.size()];
            exifTagValues[1] = new String[exifTagList.size()];
            exifTagList.toArray( exifTagValues[0] );
        }

        if( iptcTagList.size() != 0 ) {
            iptcTagValues = new String[2][];
            iptcTagValues[0] = new String[iptcTagList.size()];
            iptcTagValues[1] = new String[iptcTagList.size()];
            iptcTagList.toArray( iptcTagValues[0] );
        }

        FileInputStream tagStream = null;
        try {
            tagStream = new FileInputStream( item.getFile() );
            boolean result = ExifIptcReader.fillTagValues( 
                tagStream, exifTagValues, iptcTagValues, item.getProperties().getTagEncoding() );

            if( result ) {
                if( exifTagValues != null ) {
                    for( int i = 0; i < exifTagValues[0].length; i++ ) {
                        String key = exifTagValues[0][i];
                        String value = exifTagValues[1][i];

                        if( value == null || value.indexOf( '\u0000' ) != -1 )
                            value = "";

                        list.add( new UploadFileList( key + "_" + transferID, value, item
                            .getProperties().isEncoded(), item ) );
                    }
                }

                if( iptcTagValues != null ) {
                    for( int i = 0; i < iptcTagValues[0].length; i++ ) {
                        String key = iptcTagValues[0][i];
                        String value = iptcTagValues[1][i];

                        if( value == null || value.indexOf( '\u0000' ) != -1 )
                            value = "";

                        list.add( new UploadFileList( key + "_" + transferID, value, item
                            .getProperties().isEncoded(), item ) );
                    }
                }

            }
        }
        catch( Throwable x ) {
            ErrorReporter.report( x );
        }
        finally {
            if( tagStream != null ) {
                try {
                    tagStream.close();
                }
                catch( IOException x ) {
                    ErrorReporter.report( x );
                }
            }
        }
    }

    private void addHashCodes( ArrayList list ) throws FileNotFoundException, IOException
    {
        String[] hashAlgorithmNames = properties.getHashAlgorithms();

        if( hashAlgorithmNames == null || hashAlgorithmNames.length <= 0 )
            return;

        for( int i = 0; i < hashAlgorithmNames.length; i++ ) {
            FileInputStream stream = new FileInputStream( item.getFile() );
            String hashText = null;
            try {
                hashText = ErrorReporter.computeHash( stream, hashAlgorithmNames[i] );
            }
            catch( Exception x ) {
                ErrorReporter.report( x );
                hashText = "";
            }
            finally {
                stream.close();
            }
            if( hashText != null && hashText.compareTo( "" ) != 0 ) {
                list.add( new UploadFileList( "HashCode"
                    + properties.getHashAlgorithms()[i].toUpperCase() + "_" + transferID,
                    hashText, properties.isEncoded(), item ) );
            }
        }
    }

    private void addDates( ArrayList list )
    {
        long fileTime = item.getFile().lastModified();

        int offset = TimeZone.getDefault().getOffset( fileTime );

        long localFileTime = fileTime - offset;

        SimpleDateFormat dateFormat = new SimpleDateFormat( DateFormats.DATE_FORMAT,
            Locale.getDefault() );

        Date localLastModifiedDate = new Date( fileTime );
        Date convertedLastModifiedDate = new Date( localFileTime );
        Date convertedCreatedDate = new Date( fileTime );
        Date localCreatedDate = new Date( localFileTime );

        addEntry( list, "SourceFileCreatedDateTime_[ItemIndex]", dateFormat
            .format( localCreatedDate ) );
        addEntry( list, "SourceFileLastModifiedDateTime_[ItemIndex]", dateFormat
            .format( convertedLastModifiedDate ) );
        addEntry( list, "SourceFileCreatedDateTimeLocal_[ItemIndex]", dateFormat
            .format( convertedCreatedDate ) );
        addEntry( list, "SourceFileLastModifiedDateTimeLocal_[ItemIndex]", dateFormat
            .format( localLastModifiedDate ) );
    }

    private void addFileName( ArrayList list )
    {
        String name = null;
        if( AppOptions.encodeFileNames && AppOptions.fileNameMode != 65 ) {
            if( ( properties.isSendRelativePaths() )
                && ( properties.isEncodePaths() || properties.getPathMode() == 0 ) )
                name = item.getEncodedPath();
            else
                name = item.getEncodedName();
        }
        else {
            name = item.getFile().getAbsolutePath();
        }

        addEntry( list, "FileName_[ItemIndex]", name );
    }

    // Compression modes: 1 is the source file, 3 a zip archive, 0 and 2 JPEG thumbnails
    private void addThumbnailEntries( ArrayList list, int idx )
        throws NonExistentElementException, Exception
    {
        ThumbnailData thumb = thumbGenerator.getThumbnail( idx );
        String id = Integer.toString( thumb.getIndex() );
        String fileSize = "";
        String thumbWidth = "";
        String thumbHeight = "";
        String succeeded = "";

        if( thumb.getKind() == 1 ) {
            fileSize = Long.toString( item.getFile().length() );
            thumbWidth = "0";
            thumbHeight = "0";
            succeeded = "false";
        }
        else {
            fileSize = "0";
            if( properties.isThumbnailEnabled( thumb.getIndex() ) && canReuseSource( thumb ) ) {
                fileSize = Long.toString( item.getFile().length() );
            }
            else {
                if( thumb.getStream() != null )
                    fileSize = Long.toString( ( (ByteBufferInputStream)thumb.getStream() ).getLength() );
            }
            thumbWidth = Integer.toString( thumb.getSize().width );
            thumbHeight = Integer.toString( thumb.getSize().height );
            if( item.getRotation() % 180 != 0 ) {
                String temp = thumbHeight;
                thumbHeight = thumbWidth;
                thumbWidth = temp;
            }
            succeeded = ( thumb.getKind() == 2 && !thumb.isEnabled() ) ? "true" : "false";
        }

        addThumbnailEntry( list, "Thumbnail[ThumbnailIndex]FileSize_[ItemIndex]", id,
            fileSize );
        addThumbnailEntry( list, "Thumbnail[ThumbnailIndex]Width_[ItemIndex]", id,
            thumbWidth );
        addThumbnailEntry( list, "Thumbnail[ThumbnailIndex]Height_[ItemIndex]", id, thumbHeight );
        addThumbnailEntry( list, "Thumbnail[ThumbnailIndex]Succeeded_[ItemIndex]", id,
            succeeded );
        addThumbnailEntry( list, "UploadFile[ThumbnailIndex]CompressionMode_[ItemIndex]", id,
            SettingParser.formatFileKind( thumb.getKind() ) );
    }

    private boolean canReuseSource( ThumbnailData thumb )
    {
        try {
            if( thumb.getKind() != 2 )
                return false;

            if( FormatRecognizer.detectFormat( item.getFile() ) != 1 )
                return false;
            
            if( properties.getThumbnailSpec( thumb.getIndex() ).isEmpty() )
                return false;

            if( item.getRotation() != 0 )
                return false;

            if( item.getWidth() == 0 || item.getHeight() == 0 )
                return false;

            if( item.getHeight() > properties.getThumbnailMaxHeight( thumb.getIndex() )
                || item.getWidth() > properties.getThumbnailMaxWidth( thumb.getIndex() ) )
                return false;

            if( !( thumb.getStream() instanceof ByteBufferInputStream ) )
                return false;

            if( item.getFileSize() > ( (ByteBufferInputStream)thumb.getStream() ).getLength() )
                return false;
            return true;
        }
        catch( Exception x ) {
            ErrorReporter.report( x );
            return false;
        }
    }

    private void addSourceFile( ArrayList list ) throws FileNotFoundException
    {
        if( !properties.isSourceFileIncluded() || thumbGenerator.getSourceFile() == null )
            return;

        String name = null;
        String tag = null;
        if( item.getNote().length() > 0 )
            name = item.getNote();
        else
            name = this.expandName( "SourceFile_[ItemIndex]" );
        if( item.getTag().length() > 0 )
            tag = item.getTag();
        else
            tag = item.getEncodedName();
        FilePart entry = new FilePart( name, new FilePartSource( tag,
            thumbGenerator.getSourceFile() ), ErrorReporter.mimeType( thumbGenerator.getSourceFile().getName() ),
            item.getProperties().isEncoded(), item );

        list.add( entry );
    }

    private void addUploadPart( ArrayList list, int idx ) 
        throws Exception
    {
        ThumbnailData thumb = thumbGenerator.getThumbnail( idx );

        String id = Integer.toString( thumb.getIndex() );
        String encodedName = item.getEncodedName();
        String contentType = "";
        String fileName = "";

        switch( thumb.getKind() ) {
            case 1:
                contentType = ErrorReporter.mimeType( encodedName );
                fileName = encodedName + "_Source" + id;
                break;

            case 2:
            case 0:
                contentType = "image/jpeg";
                fileName = encodedName + "_Thumbnail" + id + ".jpg";
                break;

            case 3:
                contentType = "application/zip";
                fileName = encodedName + "_Compressed" + id + ".zip";
                break;

            default:
                System.out
                    .println( "Internal error. Incorrect MultipartRequestBuilder state, unsupported compression mode has been specified." );
                return;
        }

        PartSource partSource = null;

        switch( thumb.getKind() ) {
            case 1:
                partSource = new FilePartSource( fileName, item.getFile() );
                break;
                
            case 2:
                if( properties.isThumbnailEnabled( thumb.getIndex() ) && canReuseSource( thumb )) {
                    partSource = new FilePartSource( fileName, item.getFile() );
                    ErrorReporter.release( thumb.getStream() );
                }
                else
                    partSource = new ByteArrayPart( fileName, thumb.getStream() );
                break;

            case 0:
            case 3:
                partSource = new ByteArrayPart( fileName, thumb.getStream() );
                break;
        }

        FilePart entry = new FilePart( 
            thumbnailName( "Thumbnail[ThumbnailIndex]_[ItemIndex]", id ), partSource,
            contentType, properties.isEncoded(), item );

        list.add( entry );
    }

    private String expandName( String name )
    {
        String s = ErrorReporter.withDelimiters( name, properties.getPrefix(), properties
            .getSuffix() );

        s = ErrorReporter.replacePlaceholder( s, "[ItemIndex]", transferID.toString() );

        return ErrorReporter.withDelimiters( s, properties.getPrefix(), properties.getSuffix() );

    }

    private UploadFileList createEntry( String key, String value )
    {
        return new UploadFileList( this.expandName( key ), value, properties
            .isEncoded(), item );
    }

    private String thumbnailName( String key, String thumbIdx )
    {
        String s = ErrorReporter.withDelimiters( key, properties.getPrefix(), properties
            .getSuffix() );

        s = ErrorReporter.replacePlaceholder( s, "[ThumbnailIndex]", thumbIdx.toString() );
        s = ErrorReporter.replacePlaceholder( s, "[ItemIndex]", transferID.toString() );

        return ErrorReporter.withDelimiters( s, properties.getPrefix(), properties.getSuffix() );
    }

    // CREATE MULTIPART ENTRY 
    private UploadFileList createThumbnailEntry( String key, String thumbIdx,
        String value )
    {
        return new UploadFileList( this.thumbnailName( key, thumbIdx ), value, properties
            .isEncoded(), item );
    }

    static final void run( PartBuilder builder, ArrayList partArr )
        throws Exception
    {
        builder.collect( partArr );
    }
}
