/*
 * Accepts update listeners; when they are called depends on the implementation.
 */
package com.miratra.richtext.gui;

import com.miratra.shared.gui.UpdateListener;
import org.jetbrains.annotations.NotNull;

public interface PanelRegistry {

	void register(@NotNull UpdateListener listener);
}
