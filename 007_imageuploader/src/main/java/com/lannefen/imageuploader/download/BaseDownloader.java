/*
 * Supplies the shared steps of a download: a cache kept in user preferences that maps a task's
 * cache key to a downloaded file, URL resolution against a configured base, and copying a response
 * stream into a file. HttpDownloader calls loadCache before fetching and saveCache after writing
 * the file. Both cache methods do nothing when settings are null or caching is disabled.
 */
package com.lannefen.imageuploader.download;

import com.lannefen.imageuploader.interfaces.Downloader;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.ErrorReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.prefs.Preferences;

public abstract class BaseDownloader implements Downloader
{
    /**
     * May be null; the cache methods check for this, but resolveUrl dereferences it directly.
     */
    protected PropertyManager settings;
    
    protected final void saveCache(final DownloadTask task, final String fileName)
    {
        if (settings == null || !settings.isCacheEnabled())
            return;
        Preferences node = null;
        // The preferences node depends on the package of the runtime class, so subclasses in this
        // package share one set of entries.
        node = Preferences.userNodeForPackage(getClass());
        if (node != null)
        {
            // Three entries per key, namely version, file name and URL. loadCache accepts a hit
            // only when all three agree with the current task and settings.
            node.put(task.getCacheKey(), settings.getCacheVersion());
            node.put("Filename_" + task.getCacheKey(), fileName);
            node.put("Url_" + task.getCacheKey(), task.getUrl());
        }
    }

    /*
     * Returns absolute path to cached file or "" if not found.
     */
    protected final String loadCache(final DownloadTask task)
    {
        File cachedFile = null;
        Preferences node = null;
        final String nothing = "";
        String result = nothing;
        if (settings == null || !settings.isCacheEnabled())
            return result;
        node = Preferences.userNodeForPackage(getClass());
        if (node != null)
        {
            final String cacheValue = node.get(task.getCacheKey(), "");
            final String fileNameCacheValue = node.get("Filename_" + task.getCacheKey(), "");
            final String urlCacheValue = node.get("Url_" + task.getCacheKey(), "");
            // The URL comparison ignores case; a mismatch returns "" and leaves the stored file
            // untouched.
            if (task.getUrl().equalsIgnoreCase(urlCacheValue))
            {
                cachedFile = null;
                try
                {
                    cachedFile = new File(fileNameCacheValue);
                    // The else belongs to the version test: a missing or unreadable file just
                    // gives "", while an existing file with a stale version is deleted so that it
                    // is fetched again.
                    if (cachedFile.exists() && cachedFile.canRead())
                        if (settings.getCacheVersion().equals(cacheValue))
                            result = fileNameCacheValue;
                        else
                            cachedFile.delete();
                }
                catch (final Throwable t)
                {
                    ErrorReporter.report(t);
                }
            }
        }
        return result;
    }

    /**
     * Expects settings to be non-null, which download checks first. With a base URL the spec is
     * resolved relative to it, and an absolute spec replaces the base.
     */
    protected final URL resolveUrl(final String url) throws Exception
    {
        URL baseUrl = null;
        URL fullUrl = null;
        baseUrl = settings.getBaseUrl();
        if (baseUrl != null)
            fullUrl = new URL(baseUrl, url);
        else
            fullUrl = new URL(url);
        return fullUrl;
    }

    /**
     * Copies raw bytes in 4 KB chunks. An existing file is truncated before writing, so no old
     * trailing bytes remain.
     */
    protected final void writeStream(final File outputFile, final InputStream inputStream) throws Exception
    {
        RandomAccessFile outputStream = null;
        int bytesRead = 0;
        InputStreamReader streamReader = null;
        BufferedReader bufferedReader = null;
        try
        {
            outputStream = new RandomAccessFile(outputFile, "rw");
            outputStream.setLength(0);
            // The readers are never read from; bytes come straight from inputStream. Closing
            // streamReader in finally also closes inputStream, so the caller gets it back closed.
            streamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(streamReader);
            final byte[] buffer = new byte[0x1000];
            while ((bytesRead = inputStream.read(buffer)) > 0)
                outputStream.write(buffer, 0, bytesRead);
        }
        catch (final Exception e)
        {
            ErrorReporter.report(e);
            throw e;
        }
        finally
        {
            if (streamReader != null)
                streamReader.close();
            if (bufferedReader != null)
                bufferedReader.close();
            if (outputStream != null)
                outputStream.close();
        }
    }

    public BaseDownloader(final PropertyManager mgr)
    {
        settings = mgr;
    }

    public abstract void download(final DownloadTask task);
}
