/*
 * Writes one file as the single entry of a zip archive into a caller-supplied stream. The entry
 * name is encoded with the given charset, or with the CountryCharsetMap default in the
 * two-argument form.
 */
package com.lannefen.imageuploader.util;

import com.lannefen.imageuploader.tools.CountryCharsetMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipCompressor
{
    public static final boolean compress(final File targetFile, final OutputStream resultStream)
    {
        return compress(targetFile, resultStream,CountryCharsetMap.getDefaultCharset());
    }
    /**
     * Returns true only after every byte is written and finish() has run. An IOException is
     * reported and gives false. Both streams are handed to ExceptionLogger for closing on every exit.
     */
    public static final boolean compress(final File targetFile, final OutputStream resultStream, final String charset)
    {
        final byte[] buffer = new byte[4096];
        ZipOutputStream zipStream = null;
        FileInputStream inputStream = null;
        try
        {
            // An unknown charset name makes Charset.forName throw an unchecked exception, which
            // the IOException catch does not handle, so it leaves the method once finally has run.
            zipStream = new ZipOutputStream(resultStream, Charset.forName(charset));
            inputStream = new FileInputStream(targetFile);
            final String filename = targetFile.getName();
            // The entry uses only the file's name, so the archive contains no directory path.
            final ZipEntry zipEntry = new ZipEntry(filename);
            zipStream.putNextEntry(zipEntry);
            int bytesRead = 0;
            while ((bytesRead = inputStream.read(buffer)) > 0)
                zipStream.write(buffer, 0, bytesRead);
            // finish completes the archive without closing resultStream; closing is left to
            // finally.
            zipStream.finish();
            return true;
        }
        catch (final IOException e)
        {
            ExceptionLogger.logException(e);
        }
        finally
        {
            ExceptionLogger.closeQuietly(inputStream);
            ExceptionLogger.closeQuietly(zipStream);
        }
        return false;
    }
}
