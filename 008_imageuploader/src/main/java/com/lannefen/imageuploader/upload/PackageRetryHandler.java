package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.util.ExceptionLogger;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Retries while retryCount is below autoRecoveryMaxAttemptCount and a package is being sent. Each retry resets
 * the package progress and waits autoRecoveryTimeout first.
 */
final class PackageRetryHandler implements HttpRequestRetryHandler {
    private PackageUploader uploader;

    PackageRetryHandler(PackageUploader uploader) {
        this.uploader = uploader;
    }

    public final boolean retryRequest(IOException exception, int retryCount, HttpContext context) {
        boolean doRetry = false;
        if (retryCount < uploader.settings.autoRecoveryMaxAttemptCount.getValue()) {
            UploadPackage uploadingPackage = (UploadPackage) context.getAttribute("lannefen_current_package_instance");
            if (uploadingPackage != null) {
                uploadingPackage.reportStarted();
                // Rounded down to whole seconds: 2500 ms gives 2, under 1000 ms gives no wait.
                int delaySeconds = (int) Math.floor(uploader.settings.autoRecoveryTimeout.getValue() / 1000f);
                for (int i = 0; i < delaySeconds; i++) {
                    for (int ms = 0; ms < 1000; ) {
                        try {
                            // Sleeps in 100 ms steps. An interruption ends the wait and
                            // the request is not retried.
                            Thread.sleep(100);
                            ms += 100;
                        } catch (Exception ex) {
                            ExceptionLogger.logException(ex);
                            Thread.currentThread().interrupt();
                            return false;
                        }
                    }
                }
                doRetry = true;
            }
        }
        return doRetry;
    }

}
