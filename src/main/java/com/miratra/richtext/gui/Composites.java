/*
 * Creates plain composites: create, createComposite, createContainer and createPanel all give the
 * same result, and createDialogComposite gives one that fills a shell.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class Composites {
	private Composites() {
	}

	// a plain composite that fills its place in the parent
	public static @NotNull Composite create(@NotNull Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		// Only a GridLayout parent gives layout data. Under any other layout, or none, the
		// composite gets no layout data, even if a GridLayout is set later.
		if (parent.getLayout() instanceof GridLayout) {
			composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}
		return composite;
	}

	public static @NotNull Composite createComposite(@NotNull Composite parent) {
		return create(parent);
	}

	public static @NotNull Composite createContainer(@NotNull Composite parent) {
		return create(parent);
	}

	public static @NotNull Composite createPanel(@NotNull Composite parent) {
		return create(parent);
	}

	// the composite that fills the whole shell
	public static @NotNull Composite createDialogComposite(@NotNull Shell shell) {
		// An existing shell layout is kept; only a shell without one gets a FillLayout so the
		// composite fills it. Under a GridLayout the composite fills through the data that create
		// sets.
		if (shell.getLayout() == null) {
			shell.setLayout(new FillLayout());
		}
		return create(shell);
	}
}
