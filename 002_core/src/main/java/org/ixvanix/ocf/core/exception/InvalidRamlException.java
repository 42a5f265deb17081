/*
 * Unchecked exception carrying just a message, so callers need no throws clause.
 */
package org.ixvanix.ocf.core.exception;

public class InvalidRamlException extends RuntimeException {
	private static final long serialVersionUID = -2745161735498012277L;

	public InvalidRamlException(String message) {
		super(message);
	}
}
