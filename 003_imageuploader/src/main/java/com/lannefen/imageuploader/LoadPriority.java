/*
 * Three-valued priority setting whose constants run All, LowPriority, None in ordinal order.
 */
package com.lannefen.imageuploader;

public enum LoadPriority {
	All,
	
	LowPriority,
	
	None
}
