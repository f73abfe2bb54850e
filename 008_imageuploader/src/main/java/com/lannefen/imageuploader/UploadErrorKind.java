/*
 * Kinds of restriction failure; each ordinal is passed to the browser bridge.
 */
package com.lannefen.imageuploader;

public enum UploadErrorKind
{
	IsTooBig,
	IsTooSmall,
	ImageIsCmyk,
	ImageIsTooLarge,
	ImageIsTooSmall,
	FileNameIsNotAllowed,
	MaxFileCount,
	MaxTotalFileSize
}
