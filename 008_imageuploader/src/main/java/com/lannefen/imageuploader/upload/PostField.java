package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.util.ExceptionLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks particular fields in the post request created by the uploader,
 * assigns them names.
 */
public enum PostField {
    /**
     * The absolute source name. Indexed.
     */
	AbsoluteSourceName(true, "AbsoluteSourceName_[itemIndex]", "[itemIndex]"),
	/**
     * The source file name. Indexed.
     */
	SourceName(true, "SourceName_[itemIndex]", "[itemIndex]"),
	/**
     * The source width. Indexed.
     */
	SourceWidth(true, "SourceWidth_[itemIndex]", "[itemIndex]"),
	/**
     * The source height. Indexed.
     */
	SourceHeight(true, "SourceHeight_[itemIndex]", "[itemIndex]"),
	/**
     * The source size. Indexed.
     */
	SourceSize(true, "SourceSize_[itemIndex]", "[itemIndex]"),
	/**
     * The source creation date. Indexed.
     */
	SourceCreated(true, "SourceCreatedDateTime_[itemIndex]", "[itemIndex]"),
	/**
     * The source modification date. Indexed.
     */
	SourceModified(true, "SourceLastModifiedDateTime_[itemIndex]", "[itemIndex]"),
	/**
     * The source creation local date. Indexed.
     */
	SourceCreatedLocal(true, "SourceCreatedDateTimeLocal_[itemIndex]", "[itemIndex]"),
	/**
     * The source modification local date. Indexed.
     */
	SourceModifiedLocal(true, "SourceLastModifiedDateTimeLocal_[itemIndex]", "[itemIndex]"),
	/**
     * The description. Indexed.
     */
	Description(true, "Description_[itemIndex]", "[itemIndex]"),
	/**
     * The tag field. Indexed.
     */
	Tag(true, "Tag_[itemIndex]", "[itemIndex]"),	
	/**
     * The angle value. Indexed.
     */
	Angle(true, "Angle_[itemIndex]", "[itemIndex]"),
	/**
     * The Cropping bounds value. Indexed.
     */
	CropBounds(true, "CropBounds_[itemIndex]", "[itemIndex]"),
	/**
     * The horizontal resolution. Indexed.
     */
    HRes(true, "HorizontalResolution_[itemIndex]", "[itemIndex]"),
	/**
     * The vertical resolution. Indexed.
     */
    VRes(true, "VerticalResolution_[itemIndex]", "[itemIndex]"),
	/**
     * The converter result file. Indexed.
     */
	File(true, "File[converterIndex]_[itemIndex]", "[converterIndex]", "[itemIndex]"),
	/**
     * The converter result file's color mode. Indexed.
     */
	FileMode(true, "File[converterIndex]Mode_[itemIndex]", "[converterIndex]", "[itemIndex]"),
	/**
     * The converter result file's size. Indexed.
     */
	FileSize(true, "File[converterIndex]Size_[itemIndex]", "[converterIndex]", "[itemIndex]"),
	/**
     * The converter result file's width. Indexed.
     */
	FileWidth(true, "File[converterIndex]Width_[itemIndex]", "[converterIndex]", "[itemIndex]"),
	/**
     * The converter result file's height. Indexed.
     */
	FileHeight(true, "File[converterIndex]Height_[itemIndex]", "[converterIndex]", "[itemIndex]"),
    /**
     * The file hash. Indexed.
     */
    FileHash(true, "File[converterIndex][HashAlgorithm]_[itemIndex]", "[converterIndex]", "[HashAlgorithm]", "[itemIndex]"),
    /**
     * The package file count. Indexed.
     */
    PackageFileCount(true, "PackageFileCount"),
    /**
     * The package index. Indexed.
     */
    PackageIndex(true, "PackageIndex"),
    /**
     * The package count. Indexed.
     */
    PackageCount(true, "PackageCount"),
    /**
     * The package guid. Indexed.
     */
    PackageGuid(true, "PackageGuid"),
	/**
     * The hash code of the source item. Indexed.
     */
	HashPrefix(true, "HashCode[HashAlgorithm]_[itemIndex]", "[HashAlgorithm]", "[itemIndex]"),
	/**
     * The index of the chunk being transmitted. Indexed.
     */
	ChunkIndex(true, "File[converterIndex]ChunkIndex_[itemIndex]", "[converterIndex]", "[itemIndex]"),
	/**
     * The number of chunks one file is split on. Indexed.
     */
	ChunkCount(true, "File[converterIndex]ChunkCount_[itemIndex]", "[converterIndex]", "[itemIndex]"),
	/**
     * The terminator marking the end of an upload request.
     */
	RequestTerminator(true, "RequestComplete"),
	/**
     * The terminator marking the end of an upload package request (i.e. information about only this one package)
     */
	PackageTerminator(true, "PackageComplete"),	
	/**
     * The field of EXIF or IPTC meta-data.
     */
	ExifIptc(true, "[tagName]_[itemIndex]", "[tagName]", "[itemIndex]"),
	/**
     * Custom fields cannot be enabled/disabled separately.
     */
	Custom(false, "[name]", "[name]");
		
	/**
	 * When true, format checks the upload queue's enabled flags before naming the field. Only
	 * Custom passes false and is always rendered.
	 */
	private boolean indexed;
	public final String pattern;
	private final String[] paramNames;
	/**
	 * The names are the placeholder tokens of the pattern, in the order format expects its
	 * arguments. Their count fixes how many arguments format accepts.
	 */
	PostField(boolean indexed, String pattern, String... names){
		this.indexed = indexed;
		this.pattern = pattern;
		this.paramNames = names;
	}

	/**
	 * Returns the proper name of the field for a specific uploader configuration.
	 * @param config uploader configuration
	 * @param args parameters of the field (index, name, value depending on the type)
	 * @note This method returns an empty string if the field is disabled.
	 */
	public final String format(UploaderConfig config, Object...args) {
		// Each placeholder takes exactly one argument. File, for example, needs two, and any other
		// count throws before any lookup.
		if (args.length != paramNames.length){
			throw new RuntimeException("Wrong number of parameters to instantiate PostField " + pattern);
		}
		
		List<String> keys = lookupKeys(args);
		// Indexed fields use the flag of the first lookup key that has one, and count as enabled
		// when none has. Non-indexed fields skip the check.
		if (indexed ? config.uploadQueue.isAnyEnabled(keys) : true){
			return render(config, keys, args);
		}
		else{
			// An empty name marks the field as disabled for the caller.
			return "";
		}
	}

	/**
	 * Returns the field name without checking if it's enabled or not.
	 * An override value, if one is set, is used instead of the pattern.
	 */
	private String render(UploaderConfig config, List<String> keys, Object[] args) {
		// For non-indexed fields the keys are null, so no override is found and the pattern is
		// used.
		String result = config.uploadQueue.getOverride(keys);
		if (result == null){
			result = pattern;
		}
		
		// Placeholders are filled in after the override is chosen, so an override may still
		// contain placeholder tokens.
		for (int i = 0; i < paramNames.length; i++){
			result = ExceptionLogger.replacePlaceholder(result, paramNames[i], asString(args[i]));
		}

		return result;
	}

    /**
     * Returns the list of keys required to lookup enable/disable and value override for the field element.
     */
    private List<String> lookupKeys(Object[] args) {
        // Null keys never reach isAnyEnabled, because format skips that check for non-indexed
        // fields.
        if (!indexed){
            return null;
        }
        // Key building handles at most three arguments. FileHash, with three, is the largest
        // field.
        if (args.length > 3){
            throw new RuntimeException("Unexpected internal state. Have to write more code! %)");
        }

        // Keys run from most to least specific, because both lookups stop at the first match. For
        // File with arguments 2 and 5 they are "file2_5", "file2_[itemindex]",
        // "file[converterindex]_5" and "file[converterindex]_[itemindex]".
        ArrayList<String> keys = new ArrayList<String>();
        // Fields with two or more arguments get a fully substituted key.
        if (args.length >= 2){
            // e.g. 5, 2
            String result = this.pattern;
            for (int i = 0; i < paramNames.length; i++) {
                result = ExceptionLogger.replacePlaceholder(result, paramNames[i], asString(args[i]));
            }
            keys.add(result.toLowerCase());
        }
        if (args.length > 0){
            String result = ExceptionLogger.replacePlaceholder(pattern, paramNames[0], asString(args[0]));
            keys.add(result.toLowerCase());
        }
        if (args.length > 1){
            String result = ExceptionLogger.replacePlaceholder(pattern, paramNames[1], asString(args[1]));
            keys.add(result.toLowerCase());
        }
        // The bare pattern is the last, most general key. It matches the per-pattern flags written
        // by setAllEnabled.
        keys.add(pattern.toLowerCase());

        return keys;
    }

	/**
	 * A null argument becomes an empty string in the field name.
	 */
	private static String asString(Object v){
		if (v == null){
			return "";
		}
		return v.toString();
	}
}
