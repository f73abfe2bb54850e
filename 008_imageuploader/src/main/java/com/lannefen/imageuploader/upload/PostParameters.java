package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Defines which fields should be enabled in the upload request.
 * 
 * <p>By default all fields supported by the uploader are included into the request.
 * Integrators can disable any field if necessary. This is can be done globally
 * for a particular upload or for each item separately.
 */
public final class PostParameters {
	/**
	 * Keys are lower-cased field names or patterns, and values are Boolean flags.
	 */
	private final Hashtable enabledFlags;
	private final Hashtable overrideValues;
	
	/**
	 * Named values keyed by lower-cased name; each entry is a pair of the name and its list of values.
	 */
	private final Hashtable  multiValues;
	
	public PostParameters(){
		enabledFlags = new Hashtable(PostField.values().length);
		overrideValues = new Hashtable(PostField.values().length);	
		multiValues = new Hashtable();
		
		// A new instance starts with every pattern flagged enabled except File.
		setAllEnabled(true);
	}

	/**
	 * Enables or disables upload field.
	 */
	public final void setEnabled(String field, boolean enabled){
		if (field != null){
			// Lower-casing matches the keys built by PostField, which are always lower case.
			enabledFlags.put(field.toLowerCase(), enabled);
		}
	}
	
	public final void setAllEnabled(boolean enabled){
		enabledFlags.clear();
		for (PostField field: PostField.values()) {
			// File gets no flag here, so setAllEnabled(false) does not disable it. Its lookup
			// falls through to the default of enabled unless a more specific key is set.
			if (field != PostField.File){
				enabledFlags.put(field.pattern.toLowerCase(), enabled);
			}
		}
	}
	
	/**
	 * Returns the enabled flag of the first field in the list that has one.
	 * @param fields List of fields to check, in the order they are looked up.
	 * @note Returns true by default (when none of the fields has a flag).
	 */
	public final boolean isAnyEnabled(List fields){
		Iterator it = fields.iterator();
		while(it.hasNext()){
			String field = (String)it.next();
			Boolean flag = (Boolean)enabledFlags.get(field);
			if (flag != null){
				return flag.booleanValue();
			}
		}
		return true; // default
	}
	
	
	/**
	 * Marks a field to be sent with certain value, and not with its current value.
	 * A null or empty value removes the override.
	 */
	public final void setOverride(String field, String value){
		if (field != null && field.length() > 0){
			field = field.toLowerCase();
			if (value != null && value.length() > 0){
				overrideValues.put(field, value);
			}else{
				overrideValues.remove(field);
			}
		}
	}
	
	/**
	 * Returns the value to use instead of usual field values in the upload request.
	 * @param fields List of fields to look up, in the order they are looked up.
	 * @return The override value of the first field in the list that has one. If there is no override value, returns null.
	 */
	public final String getOverride(List fields){
		String result = null; 
		if(fields != null){
		Iterator it = fields.iterator();
		while(it.hasNext()){
			String field = (String)it.next();
			result = (String)overrideValues.get(field);
			if (result != null){
				return result;
			}
		}
		}
		return result;
	}
	
	/**
	 * Indexed values are appended to the list already stored under the same key. Otherwise the
	 * entry is replaced, along with the stored name spelling. A null field is ignored and a null
	 * value is stored as "".
	 */
	public final void addValue(String field, String value, boolean indexed){
		if (field == null){
			return;
		}
		String key = field.toLowerCase();
		value = value == null ? "" : value;
		
		if (indexed){
			Pair pair = (Pair)multiValues.get(key);
			if (pair != null){
				if (!(pair.second instanceof ArrayList)){
					// the initial list is fixed-size, copy it before appending
					pair.second = new ArrayList((Collection)pair.second);
				}
				((List)pair.second).add(value);
				return;
			}
		}
		// Arrays.asList gives a fixed-size list, which is why the first append copies it.
		multiValues.put(key, new Pair(field, Arrays.asList(new String[]{value})));
	}
	
	public final void removeValues(String field){
		// The field must not be null.
		multiValues.remove(field.toLowerCase());
	}
	
	public final Collection getValues(){
		// A read-only view backed by the table, so later additions show through it.
		return Collections.unmodifiableCollection(multiValues.values());
	}
}
