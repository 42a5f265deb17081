/*
 * Receives the object just selected, tagged with its model type.
 */
package org.ixvanix.ocf.core.ui.event;

public interface ISelectionObserver {

	void select(ModelType type, Object obj);
}
