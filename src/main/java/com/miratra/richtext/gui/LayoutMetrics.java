/*
 * A single shared instance supplying layout constants: dialogs get a 10-pixel inset on every side,
 * and the Insets fields are final, so the shared object cannot be changed.
 */
package com.miratra.richtext.gui;

import org.jetbrains.annotations.NotNull;

public final class LayoutMetrics {
	private static final LayoutMetrics INSTANCE = new LayoutMetrics();

	private final Insets dialogInsets = new Insets(10, 10, 10, 10);

	private LayoutMetrics() {
	}

	public static @NotNull LayoutMetrics getInstance() {
		return INSTANCE;
	}

	public @NotNull Insets getDialogInsets() {
		return dialogInsets;
	}
}
