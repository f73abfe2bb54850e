/*
 * Fetches one task over HTTP into a temporary file, or uses the cached file. It reports the result
 * through the task's ServerCallback: onServerResponse with the file path on success, onServerError
 * otherwise.
 */
package com.lannefen.imageuploader.download;

import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.ErrorReporter;

import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public final class HttpDownloader extends BaseDownloader
{
    public HttpDownloader(final PropertyManager manager)
    {
        super(manager);
    }
    
    public final void download(final DownloadTask task)
    {
        // A task without a listener is dropped silently, because no result could be reported.
        if (task == null || settings == null || task.getListener() == null)
            return;
        String targetFileName = "";
        File targetFile = null;
        HttpURLConnection connection = null;
        InputStream stream = null;
        URL url = null;
        int code = 0;
        try
        {
            // On a cache hit the listener gets the cached path and no connection is made.
            targetFileName = loadCache(task);
            if (targetFileName != null && targetFileName.compareTo("") != 0)
            {
                ErrorReporter.log("Cached version is available as " + targetFileName);
                task.getListener().onServerResponse(task.getUrl(), 1, targetFileName);
                return;
            }
            // The cache key becomes part of the temporary file's suffix.
            targetFile = File.createTempFile("IUJ", task.getCacheKey() + "Dwnld.tmp");
            targetFileName = targetFile.getAbsolutePath();
            url = resolveUrl(task.getUrl());
            connection = (HttpURLConnection)url.openConnection();
            code = connection.getResponseCode();
            // For error statuses HttpURLConnection throws here, which leads to the error callback
            // with code 2.
            stream = connection.getInputStream();
            writeStream(targetFile, stream);
            stream.close();
            // Nulling these after closing keeps finally from closing them a second time.
            stream = null;
            connection.disconnect();
            connection = null;
            saveCache(task, targetFileName);
            ErrorReporter.log("Current path for temp file" + targetFileName);
            task.getListener().onServerResponse(task.getUrl(), 1, targetFileName);
            ErrorReporter.log("File downloaded successfully with DownloaderURLVersion! Response code is: " + code);
            return;
        }
        catch (final Throwable t)
        {
            // A timeout or refused connection gives code 1; anything else gives 2, including an
            // exception thrown by the listener's success callback. targetFileName is "" if the
            // failure came before the temporary file was created.
            if (task.getListener() != null)
            {
                if (t instanceof SocketTimeoutException || t instanceof ConnectException)
                    task.getListener().onServerError(task.getUrl(), targetFileName, 1, 0);
                else
                    task.getListener().onServerError(task.getUrl(), targetFileName, 2, 0);
            }
            return;
        }
        finally
        {
            if (connection != null)
                connection.disconnect();
            ErrorReporter.closeInput(stream);
        }
    }

}
