/*
 * Notified with the changed object after a change.
 */
package com.miratra.richtext.gui;

import org.jetbrains.annotations.NotNull;

public interface ChangeListener<T> {
	void onChanged(@NotNull T source);
}
