/*
 * Three outcomes a processing step can record as an upload batch's status.
 */
package com.lannefen.imageuploader;

public enum ProcessResult
{
	Ok,
	Break,
	CancelCompletely
}
