package org.ixvanix.ocf.core.ui.event;

/**
 * What an event is about: the model a wizard opens with, a device model, a resource, or the
 * models downloaded from a server.
 */
public enum ModelType {
	INITIAL, DEVICE, RESOURCE, REMOTE
}
