package org.ixvanix.ocf.core.exception;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

/**
 * Thrown when no contributed code generator can be used. A CoreException, so callers that catch
 * CoreException also handle it.
 */
public class CodeGeneratorNotFoundException extends CoreException {
	private static final long serialVersionUID = 4619243710470351093L;

	public CodeGeneratorNotFoundException() {
		super(Status.error("No code generator is registered"));
	}
}
