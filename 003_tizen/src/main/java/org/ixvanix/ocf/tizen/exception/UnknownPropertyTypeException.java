/*
 * Unchecked exception for a property type that cannot be handled; as a RuntimeException it need
 * not be declared or caught.
 */
package org.ixvanix.ocf.tizen.exception;

public class UnknownPropertyTypeException extends RuntimeException {
    private static final long serialVersionUID = -8165390889756869029L;

    public UnknownPropertyTypeException(String message) {
        super(message);
    }

    public UnknownPropertyTypeException(Throwable cause) {
        super(cause);
    }

    public UnknownPropertyTypeException(String message, Throwable cause) {
        super(message, cause);
    }
}
