/*
 * Sets the enabled state of a list of controls and all their descendants together. A control added
 * later gets whatever computeEnabled returns at that moment, and setEnabled then overrides it for
 * the whole list.
 */
package com.miratra.richtext.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// enables or disables a group of controls (with their children) together
public abstract class EnablementController {
	private final List<Control> controls = new ArrayList<>();

	protected abstract boolean computeEnabled();

	public void addControl(@NotNull Control control) {
		controls.add(control);
		apply(control, computeEnabled());
	}

	public void setEnabled(boolean enabled) {
		for (Control control : controls) {
			// Disposed controls stay in the list and are skipped here.
			if (!control.isDisposed()) {
				apply(control, enabled);
			}
		}
	}

	private static void apply(@NotNull Control control, boolean enabled) {
		control.setEnabled(enabled);
		if (control instanceof Composite) {
			// Recursion reaches every descendant, because disabling a composite alone does not
			// change its children's own enabled state.
			for (Control child : ((Composite) control).getChildren()) {
				apply(child, enabled);
			}
		}
	}
}
