/*
 * Holds what one download needs: the URL to fetch, the callback told of success or failure, and
 * the key used for cache entries and in the temporary file name.
 */
package com.lannefen.imageuploader.download;

import com.lannefen.imageuploader.interfaces.ServerCallback;

public final class DownloadTask
{
    protected String url;
    protected ServerCallback listener;
    protected String cacheKey;

    public DownloadTask(final String url, final ServerCallback listener, final String cacheKey)
    {
        this.url = url;
        this.listener = listener;
        this.cacheKey = cacheKey;
    }

    public final String getUrl()
    {
        return url;
    }

    public final ServerCallback getListener()
    {
        return listener;
    }

    public final String getCacheKey()
    {
        return this.cacheKey;
    }
}
