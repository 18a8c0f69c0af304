/*
 * Final SecurityException subtype built either empty or with a message plus the cause it wraps.
 */
package com.facebook.secure.trustedapp.exception;

public final class PackageNameNotFoundException extends SecurityException {
    public PackageNameNotFoundException() {
    }

    public PackageNameNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
