/*
 * Writes a BufferedImage as a PNG into a subfolder of the system temporary directory, filling
 * [Date] and [Time] placeholders in the file name. It also deletes an instance's folder tree from
 * that directory. saveTempPng returns null when the folder can't be created or the write fails,
 * and clearTempFolder ignores every exception.
 */
package com.lannefen.imageuploader.util;

import com.lannefen.imageuploader.config.UploaderConfig;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

public final class TempFiles {
    public static File saveTempPng(BufferedImage image, String subPath, String name) {
        File tempFile = null;
        StringBuffer path = new StringBuffer();
        String sysTemp = System.getProperty("java.io.tmpdir");
        
    	// A separator is added only when tmpdir lacks one, so "/tmp" and "/tmp/" both lead to
    	// "/tmp/" followed by subPath.
    	if (!sysTemp.endsWith("/") 
  		      && !sysTemp.endsWith("\\"))
    		sysTemp = sysTemp + System.getProperty("file.separator"); 
        
        path.append(sysTemp);
        path.append(subPath);
        // If the directory can't be ensured, nothing is written and null is returned.
        if (ExceptionLogger.ensureDirectory(path.toString())) {
            // Hyphens in both patterns keep colons out of the file name, so [Time] becomes for
            // example 14-05-09.
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String time = new SimpleDateFormat("HH-mm-ss").format(new Date());

            name = ExceptionLogger.replacePlaceholder(name, "[Date]", date);
            name = ExceptionLogger.replacePlaceholder(name, "[Time]", time);

            // Example: tmpdir "/tmp", subPath "up" and name "wm_[Time]" give
            // "/tmp/up/wm_14-05-09.png".
            path.append("/");
            path.append(name);
            path.append(".png");
            try {
                tempFile = new File(path.toString());
                ImageIO.write(image, "png", tempFile);
            } catch (IOException io) {
                ExceptionLogger.logException(io);
                tempFile = null;
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                tempFile = null;
            }
        }
        return tempFile;
    }

    public static void clearTempFolder(UploaderConfig config) {
        try {   
            // Only the folder named by the instance id is removed; everything else in the
            // temporary directory stays.
            File directory = new File(System.getProperty("java.io.tmpdir"), config.getInstanceId());

            deleteRecursively(directory);
        } catch (Exception e) {
            // cleanup is best effort
        }
    }

    private static void deleteRecursively(File file) {
        if (!file.exists())
            return;
        
        if (file.isDirectory()) {
            // Children are deleted first because File.delete fails on a non-empty directory, so a
            // directory with a child that could not be deleted remains.
            for (File f : file.listFiles()) {
                deleteRecursively(f);
            }
            file.delete();
        } else {
            // A file that isn't writable is left in place.
            if (file.canWrite())
                file.delete();
        }
    }
}
