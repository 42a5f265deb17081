/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package org.ixvanix.ocf.core.exception;

public class RemoteModelException extends Exception {
	private static final long serialVersionUID = 3208151187722380547L;

	public RemoteModelException(String message) {
		super(message);
	}
}
