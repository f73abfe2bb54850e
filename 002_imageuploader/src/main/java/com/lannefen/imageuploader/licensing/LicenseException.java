/*
 * Base checked exception for licensing failures. toString shows only the message, without the
 * class name, and the no-argument form uses a generic text.
 */
package com.lannefen.imageuploader.licensing;

public class LicenseException extends Exception {

    public LicenseException() {
        super("Unknown licensing exception occurred.");
    }

    public LicenseException(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return this.getMessage();
    }

}
