/*
 * Static layout factories. Both composite methods delegate to Composites.create, and createRoot
 * returns a new LayoutNode.
 */
package com.miratra.shared.gui;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.Composites;

import norterex.LayoutNode;

public final class Layouts {
	private Layouts() {
	}

	public static @NotNull Composite createComposite(@NotNull Composite parent) {
		return Composites.create(parent);
	}

	/**
	 * Same call as createComposite; the two differ only by name.
	 */
	public static @NotNull Composite createPanel(@NotNull Composite parent) {
		return Composites.create(parent);
	}

	// the root of a new layout tree of views
	public static @NotNull LayoutNode createRoot() {
		return new LayoutNode();
	}
}
