/*
 * Told when a tool pane becomes the active one.
 */
package com.miratra.richtext.gui;

import org.jetbrains.annotations.NotNull;

public interface PaneHandler {

	void paneActivated(@NotNull ToolPane pane);
}
