/*
 * Callbacks FileDownloader makes for each download: the local temp file on success, or an error
 * type and HTTP code on failure.
 */
package com.lannefen.imageuploader.gui.icons;

import com.lannefen.imageuploader.UploadMessageLogger;
import com.lannefen.imageuploader.util.DrawMode;

public interface DownloadListener
{
	void onImageLoaded(UploadMessageLogger logger, String fileName, DrawMode mode);

	void onDownloadFailed(UploadMessageLogger logger, String url, String fileName, int errorCode, int httpReturnCode);
}
