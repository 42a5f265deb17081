package org.ixvanix.ocf.core.codegen;

/**
 * A generator that writes only the device definition JSON beside the sources.
 */
public interface ICodeGeneratorOld extends ICodeGenerator {
}
