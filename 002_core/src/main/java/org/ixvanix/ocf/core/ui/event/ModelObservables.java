package org.ixvanix.ocf.core.ui.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls every observer of the kind in the order they were added, so views registered before the
 * page have updated themselves when the page's observers run.
 */
public class ModelObservables implements IObservable {

	private List<ISelectionObserver> selectionObservers = new ArrayList<>();

	private List<IModelObserver> modelObservers = new ArrayList<>();

	@Override
	public void addSelectionObserver(ISelectionObserver observer) {
		selectionObservers.add(observer);
	}

	@Override
	public void addChangedModelObserver(IModelObserver observer) {
		modelObservers.add(observer);
	}

	@Override
	public void notifySelection(ModelType type, Object obj) {
		for (ISelectionObserver observer : selectionObservers) {
			observer.select(type, obj);
		}
	}

	@Override
	public void notifyChangedModel(ModelType type, Object oldObj, Object newObj) {
		for (IModelObserver observer : modelObservers) {
			observer.change(type, oldObj, newObj);
		}
	}
}
