/*
 * Base for a tab of a TabHost. Subclasses supply the content, the controls that can take focus
 * and, optionally, a toolbar. create stacks the toolbar above the content in a single column
 * without margins or spacing. The title is the only mutable state, and setTitle notifies the host
 * after changing it. Tabs are closeable unless a subclass overrides isCloseable.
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

public abstract class AbstractTab {

	private final String id;
	private final TabHost host;
	private String title;

	protected AbstractTab(@NotNull String id, @NotNull String title, @NotNull TabHost host) {
		this.id = id;
		this.title = title;
		this.host = host;
	}

	@NotNull
	protected abstract Control createContent(@NotNull Composite parent);

	@NotNull
	protected abstract Set getFocusControls();

	@Nullable
	protected Control createToolBar(@NotNull Composite parent) {
		return null;
	}

	protected Set getSelectionControls() {
		return getFocusControls();
	}

	public boolean isCloseable() {
		return true;
	}

	@NotNull
	public final String getId() {
		return id;
	}

	@NotNull
	public final String getTitle() {
		return title;
	}

	public final void setTitle(@NotNull String title) {
		this.title = title;
		// The title is stored before the host is told, so a host that reads getTitle inside
		// titleChanged sees the new value.
		host.titleChanged(this);
	}

	@NotNull
	public final Control create(@NotNull Composite parent) {
		final Composite panel = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		panel.setLayout(layout);
		// The toolbar is created first so it lands above the content in the grid; when it is null,
		// the content takes the first row.
		final Control toolBar = createToolBar(panel);
		if (toolBar != null) {
			toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}
		createContent(panel).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return panel;
	}
}
