/*
 * Fetches one queued image over HTTP into a new temp file and reports the outcome to the request's
 * listener. download creates the file, resolves and opens the URL, copies the body with
 * copyStream, logs, and passes the file path to onImageLoaded. Any Throwable instead goes to
 * onDownloadFailed with an error type and the response code.
 */
package com.lannefen.imageuploader.gui.icons;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.util.ExceptionLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

final class FileDownloader
    {
    private final UploaderConfig propertyHolder;

    public FileDownloader(UploaderConfig propertyHolder)
      {
      this.propertyHolder = propertyHolder;
      }

    public final void download(WatermarkImage image)
      {
      HttpURLConnection urlConnection = null;
      String fileName = "";
      InputStream is = null;
      int errorType;
      // Stays -1 when the failure comes before a response code is read, as with a refused
      // connection.
      int rc = -1;
      try
        {
        // Example: cacheKey "RemovalButton" with mode Hovered gives a file named
        // IUJ…RemovalButtonHoveredDwnld.tmp.
        File tempFile = File.createTempFile("IUJ", image.cacheKey + image.mode.toString() + "Dwnld.tmp");
        tempFile.deleteOnExit();
        fileName = tempFile.getAbsolutePath();

        URL appletUrl = this.propertyHolder.getUrl();
        URL url = null;
        // A relative image URL is resolved against the base URL from getUrl. Without a base it
        // must be absolute, or new URL throws and the failure is reported as type 2.
        if (appletUrl == null)
          url = new URL(image.url);
        else
          url = new URL(appletUrl, image.url);

        urlConnection = (HttpURLConnection) url.openConnection();
        // HttpURLConnection's getInputStream throws for error responses, so a 404 reaches the
        // catch with rc = 404 and error type 2.
        rc = urlConnection.getResponseCode();
        is = urlConnection.getInputStream();
        copyStream(tempFile, is);
        propertyHolder.uploaderHelper.log("downloaded file: " + fileName + ", response code: " + rc);
        image.listener.onImageLoaded(propertyHolder.uploaderHelper, fileName, image.mode);
        }
      catch (Throwable ex)
        {
        // A throw from onImageLoaded also lands here. fileName is still empty if the temp file
        // could not be created.
        DownloadListener listener = image.listener;
        if (listener != null)
          {
          // 1 = timeout or connection failure, 2 = any other error
          if (ex instanceof SocketTimeoutException || ex instanceof ConnectException)
            {
            errorType = 1;
            }
          else
            {
            errorType = 2;
            }
          listener.onDownloadFailed(propertyHolder.uploaderHelper, image.url, fileName, errorType, rc);
          }
        return;
        }
      finally
          {
          // Runs on success and failure alike. The temp file itself stays until the JVM exits,
          // because of deleteOnExit.
          if (urlConnection != null)
            urlConnection.disconnect();
          ExceptionLogger.closeQuietly(is);
          }

      }

    private static void copyStream(File dest, InputStream src) throws IOException
      {
      BufferedReader in = null;
      InputStreamReader inr = null;
      RandomAccessFile out = null;
      try
        {
        out = new RandomAccessFile(dest, "rw");
        inr = new InputStreamReader(src);
        in = new BufferedReader(inr);

        byte[] data = new byte[4096];
        int size = 0;
        // Copies raw bytes from src in 4096-byte chunks until read returns -1 or 0.
        while ((size = src.read(data)) > 0)
          {
          out.write(data, 0, size);
          }
        }
      catch (IOException e)
        {
        throw e;
        }
      finally
          {
          if (inr != null)
            inr.close();
          if (in != null)
            in.close();
          if (out != null)
            out.close();
          }
      }
    }
