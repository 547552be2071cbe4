/*
 * Builds a pane as a single-column grid with no margins and no vertical spacing. An optional
 * toolbar row comes from createToolBar, and the content from createContent fills the space below
 * it. Each control that getContentControls returns then gets a focus listener that reports this
 * pane to the handler as activated. The help id and label are fixed at construction.
 */
package com.miratra.richtext.gui;

import java.util.Set;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ToolPane {

	private final String helpId;
	private final String label;
	private final PaneHandler handler;

	protected ToolPane(@NotNull String helpId, @NotNull String label, @NotNull PaneHandler handler) {
		this.helpId = helpId;
		this.label = label;
		this.handler = handler;
	}

	@NotNull
	protected abstract Control createContent(@NotNull Composite parent);

	@Nullable
	protected Control createToolBar(@NotNull Composite parent) {
		// With this default there is no toolbar, so the content takes the whole panel.
		return null;
	}

	protected abstract Set<Control> getContentControls();

	@NotNull
	public final String getHelpId() {
		return helpId;
	}

	@NotNull
	public final String getLabel() {
		return label;
	}

	@NotNull
	public final Control create(@NotNull Composite parent) {
		final Composite panel = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		panel.setLayout(layout);
		final Control toolBar = createToolBar(panel);
		if (toolBar != null) {
			toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}
		createContent(panel).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The set is read only after createContent has run, so it may hold controls created there.
		for (Control control : getContentControls()) {
			control.addListener(SWT.FocusIn, event -> handler.paneActivated(this));
		}
		return panel;
	}
}
