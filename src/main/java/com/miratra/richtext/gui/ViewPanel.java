/*
 * Holds a panel's title, help topic and optional shortcut, all fixed at construction, and leaves
 * building the control to subclasses. create only forwards to createControl and adds no layout of
 * its own. Subclasses also name primary and other control sets, which nothing in this class reads.
 */
package com.miratra.richtext.gui;

import java.util.Set;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ViewPanel {

	private final String title;
	private final String helpTopic;
	private final PanelShortcut shortcut;

	protected ViewPanel(@NotNull String title, @NotNull String helpTopic, @Nullable PanelShortcut shortcut) {
		this.title = title;
		this.helpTopic = helpTopic;
		this.shortcut = shortcut;
	}

	@NotNull
	protected abstract Control createControl(@NotNull Composite parent);

	@NotNull
	protected abstract Set getPrimaryControls();

	@NotNull
	protected abstract Set getOtherControls();

	@NotNull
	public final String getTitle() {
		return title;
	}

	@NotNull
	public final String getHelpTopic() {
		return helpTopic;
	}

	/**
	 * Null when the panel was built without a shortcut.
	 */
	@Nullable
	public final PanelShortcut getShortcut() {
		return shortcut;
	}

	@NotNull
	public final Control create(@NotNull Composite parent) {
		return createControl(parent);
	}
}
