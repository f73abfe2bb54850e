/*
 * Sends log lines both to the shared exception logger and, when an uploader panel exists, to the
 * browser bridge's trace listener. Warnings and errors only add a prefix before log; exceptions
 * get a multi-line text with the class name and a framed stack trace. A static helper formats byte
 * counts using unit labels taken from the config.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.config.UploaderConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class UploadMessageLogger
{
        private UploaderConfig config;

    public UploadMessageLogger(UploaderConfig config)
    {
        this.config = config;
    }

        public final void logWarning(String exceptionMessage)
        {
            log("warning: " + exceptionMessage);
        }

        public final void logError(String exceptionMessage)
        {
            log("error: " + exceptionMessage);
        }

        public final void log(String exceptionMessage)
        {
            com.lannefen.imageuploader.util.ExceptionLogger.log(exceptionMessage);
            ImageUploader currentEditor = null;
            // getUploader may return null, in which case the line reaches only the exception
            // logger.
            if ((currentEditor = config.panelHolder.getUploader()) != null) {
                currentEditor.getBrowserBridge().traceListener(exceptionMessage);
            }
        }


        public final void logException(Throwable exception)
        {
            logException(null, exception);
        }

        public final void logException(String message, Throwable exception)
        {
            com.lannefen.imageuploader.util.ExceptionLogger.logException(message, exception);
            // With a null message the text is just "error: " followed directly by the exception
            // class line.
            String errorMessage = "error: " + (message != null ? (message + "\n") : "");
            errorMessage = errorMessage + ("exception" + exception.getClass().getName() + " thrown.\n");
            errorMessage = errorMessage + formatStackTrace(exception);

            ImageUploader currentEditor = null;
            if ((currentEditor = config.panelHolder.getUploader()) != null) {
                currentEditor.getBrowserBridge().traceListener(errorMessage);
            }
        }

        private static String formatStackTrace(Throwable exception)
        {
            StringBuilder stackTrace = new StringBuilder();
            // The markers frame the message and stack frames so the block stands out in the trace;
            // a null or empty exception message adds no line.
            stackTrace.append("<<<<<<<<<<<<<<<<\n");
            String errorMessage = exception.getMessage();
            if (errorMessage != null && errorMessage.length() > 0)
            {
                stackTrace.append(errorMessage + "\n");
            }
            if (exception.getStackTrace() != null)
            {
                for (StackTraceElement frame : exception.getStackTrace())
                {
                    stackTrace.append("\tat " + frame + "\n");
                }
            }
            stackTrace.append(">>>>>>>>>>>>>>>>\n");
            return stackTrace.toString();
        }

        public UploadMessageLogger()
        {
        }

        /**
         * Thresholds are binary: 1536 bytes is 1.5 KB, rounded half up to "2"; 3,145,728 bytes
         * gives "3.00" with the megabyte label. The decimal separator follows the default locale
         * through String.format.
         */
        public static String formatSize(long size,UploaderConfig config)
        {
            String sizeText = "0 KB";
            if (size >= 1L * 1024 * 1024 * 1024)
            {
                sizeText = String.format("%.2f", (double) size / (1024*1024*1024)) + " " + config.gbUnit.getValue();
            }
            else if (size >= 1L * 1024 * 1024)
            {
                sizeText = String.format("%.2f", (double) size / (1024*1024)) + " " + config.megabytesText.getValue();
            }
            else if (size >= 1L * 1024)
            {
                sizeText = new BigDecimal((double) size / 1024).setScale(0, RoundingMode.HALF_UP).toString() +
                        " " + config.kilobytesText.getValue();
            }
            else if (size <=  1024)
            {
                sizeText = "1 " + config.kilobytesText.getValue();
            }
            return sizeText;
        }
}
