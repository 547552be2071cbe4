/*
 * Base for a page that builds its widgets on demand and keeps an id, a short title and a
 * PageTitle, fixed at construction. createControl makes a margin-free one-column grid and asks the
 * subclass first for the header, then for the content. setFocus walks the subclass's focus
 * controls and stops at the first one that accepts focus.
 */
package com.miratra.common.gui;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// a page of a page host: a header control above a content control
public abstract class AbstractPage {
	private final String id;
	private final String shortTitle;
	private final PageTitle title;

	protected AbstractPage(@NotNull String id, @NotNull String shortTitle, @NotNull PageTitle title) {
		this.id = id;
		this.shortTitle = shortTitle;
		this.title = title;
	}

	protected abstract @NotNull Control createHeaderControl(@NotNull Composite parent);

	protected abstract @NotNull Control createContentControl(@NotNull Composite parent);

	/**
	 * Every element must be a Control, since setFocus casts each one. The set's iteration order
	 * decides which control is tried first.
	 */
	protected abstract Set getFocusControls();

	public @NotNull String getId() {
		return id;
	}

	public @NotNull String getShortTitle() {
		return shortTitle;
	}

	public @NotNull PageTitle getTitle() {
		return title;
	}

	public @NotNull Control createControl(@NotNull Composite parent) {
		Composite page = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		page.setLayout(layout);
		// Each factory must create its control directly in page. The header keeps its preferred
		// height and spans the width, while the content below takes all remaining space.
		createHeaderControl(page).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		createContentControl(page).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return page;
	}

	/**
	 * Returns false when the set is empty or no control takes focus.
	 */
	public boolean setFocus() {
		for (Object control : getFocusControls()) {
			if (((Control) control).setFocus()) {
				return true;
			}
		}
		return false;
	}
}
