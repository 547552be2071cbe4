/*
 * Calls each change listener with the source, in the order they were added; addListener,
 * notifyListeners and fireChanged are aliases of add and fire.
 */
package com.miratra.richtext.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public final class ListenerList<T> {
	/**
	 * Iteration runs over a snapshot, so a listener added during fire is first called on the next
	 * fire.
	 */
	private final List<ChangeListener<T>> listeners = new CopyOnWriteArrayList<>();

	public void add(@NotNull ChangeListener<T> listener) {
		listeners.add(listener);
	}

	public void addListener(@NotNull ChangeListener<T> listener) {
		add(listener);
	}

	public void fire(@NotNull T source) {
		for (ChangeListener<T> listener : listeners) {
			listener.onChanged(source);
		}
	}

	public void notifyListeners(@NotNull T source) {
		fire(source);
	}

	public void fireChanged(@NotNull T source) {
		fire(source);
	}
}
