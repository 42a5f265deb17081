package org.ixvanix.ocf.core.ui.event;

/**
 * Shared by the views of one page: each view registers its observers and broadcasts its own
 * selections and changes.
 */
public interface IObservable {

	void addSelectionObserver(ISelectionObserver observer);

	void addChangedModelObserver(IModelObserver observer);

	void notifySelection(ModelType type, Object obj);

	void notifyChangedModel(ModelType type, Object oldObj, Object newObj);
}
