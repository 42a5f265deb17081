/*
 * Receives a change to a model of the given type, as old and new values.
 */
package org.ixvanix.ocf.core.ui.event;

public interface IModelObserver {

	void change(ModelType type, Object oldObj, Object newObj);
}
