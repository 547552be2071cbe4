/*
 * Receives a selected object, which is never null.
 */
package com.miratra.richtext.gui;

import org.jetbrains.annotations.NotNull;

public interface SelectionTarget {
	void onSelected(@NotNull Object selected);
}
