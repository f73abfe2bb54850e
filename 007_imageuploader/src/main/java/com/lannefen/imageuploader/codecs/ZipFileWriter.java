package com.lannefen.imageuploader.codecs;

import com.lannefen.imageuploader.tools.CountryCharsetMap;
import com.lannefen.imageuploader.tools.ErrorReporter;

import de.schlichtherle.util.zip.ZipEntry;
import de.schlichtherle.util.zip.ZipOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes one file as a single-entry zip named after the file's own name.
 */
public final class ZipFileWriter
{
    public static final boolean zipFile(final File targetFile, final OutputStream resultStream)
    {
        // Entry names are encoded with the charset from CountryCharsetMap.
        return zipFile(targetFile, resultStream,CountryCharsetMap.getDefaultCharset());
    }
    /**
     * Returns true only after every byte is written and c() has run. An IOException is reported
     * and gives false. Both streams are handed to ErrorReporter for closing on every exit.
     */
    public static final boolean zipFile(final File targetFile, final OutputStream resultStream, final String charset)
    {
        final byte[] buffer = new byte[4096];
        ZipOutputStream zipStream = null;
        FileInputStream inputStream = null;
        try
        {
            zipStream = new ZipOutputStream(resultStream, charset);
            inputStream = new FileInputStream(targetFile);
            final String filename = targetFile.getName();
            final ZipEntry zipEntry = new ZipEntry(filename);
            zipStream.putNextEntry(zipEntry);
            int bytesRead = 0;
            while ((bytesRead = inputStream.read(buffer)) > 0)
                zipStream.write(buffer, 0, bytesRead);
            zipStream.c();
            return true;
        }
        catch (final IOException e)
        {
            ErrorReporter.report(e);
        }
        finally
        {
            ErrorReporter.closeInput(inputStream);
            ErrorReporter.closeOutput(zipStream);
        }
        return false;
    }
}
