/*
 * An unchecked exception for branches the code treats as impossible, carrying a fixed message.
 */
package com.garsara;

public final class UnreachableException extends RuntimeException {

    public UnreachableException() {
        super("Garsara: Unreachable code. This should never get triggered.");
    }

    /**
     * Declared to return the exception so callers can write it in throw position, but it throws
     * before returning.
     */
    public static UnreachableException createAndThrow() {
        throw new UnreachableException();
    }
}
