/*
 * Wraps a CLabel drawn in the system dark red as a one-line message area. Its owner places the
 * control and replaces the text through setText.
 */
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// a line that shows a warning message, empty while there is none
public final class MessageBar {
	private final CLabel label;

	public MessageBar(@NotNull Composite parent) {
		label = new CLabel(parent, SWT.NONE);
		label.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_DARK_RED));
	}

	public @NotNull Control getControl() {
		return label;
	}

	public void setText(@Nullable String text) {
		// Null clears the label.
		label.setText(text != null ? text : "");
		// Layout with changed set to true recomputes cached sizes, so the parent makes room for
		// longer or shorter text.
		label.getParent().layout(true);
	}
}
