/*
 * License failure carrying the full rejected URL in its message; UploadWorker reports it to
 * listeners with code 14.
 */
package com.lannefen.imageuploader.licensing;

import java.net.URL;

public class HttpsDeniedException extends LicenseException {

    public HttpsDeniedException(URL url) {
        super("Https protocol is not supported due to licensing restrictions: " + url.toString());
    }

}
