/*
 * Final SecurityException subtype whose two constructors add nothing beyond an optional message.
 */
package com.facebook.secure.trustedapp.exception;

public final class PackageInfoMisMatchException extends SecurityException {
    public PackageInfoMisMatchException() {
    }

    public PackageInfoMisMatchException(String message) {
        super(message);
    }
}
