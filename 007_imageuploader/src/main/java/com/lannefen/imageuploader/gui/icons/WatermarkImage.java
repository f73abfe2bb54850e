package com.lannefen.imageuploader.gui.icons;

import com.lannefen.imageuploader.util.DrawMode;

/**
 * The cache key also becomes part of the temp file name; the mode is handed back to the listener
 * with the downloaded file.
 */
public final class WatermarkImage
{
    protected String url;
    protected DownloadListener listener;
    protected String cacheKey;
    protected DrawMode mode;

    public WatermarkImage(final String url, final DownloadListener listener, final String cacheKey, final DrawMode mode)
    {
        this.url = url;
        this.listener = listener;
        this.cacheKey = cacheKey;
        this.mode = mode;
    }

    public final String getUrl()
    {
        return url;
    }

    public final DownloadListener getListener()
    {
        return listener;
    }

    public final String getCacheKey()
    {
        return this.cacheKey;
    }
}
