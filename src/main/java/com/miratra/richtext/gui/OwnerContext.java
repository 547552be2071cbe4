/*
 * Wraps another owner window and passes the shell lookup and the dialog open and close notices
 * straight through to it, returning its answers unchanged.
 */
package com.miratra.richtext.gui;

import norterex.ManagedDialog;
import norterex.OwnerWindow;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OwnerContext implements OwnerWindow {

	private final OwnerWindow owner;

	public OwnerContext(@NotNull OwnerWindow owner) {
		this.owner = owner;
	}

	@Nullable
	@Override
	public Shell getShell() {
		return owner.getShell();
	}

	@Override
	public boolean dialogOpened(@NotNull ManagedDialog dialog) {
		return owner.dialogOpened(dialog);
	}

	@Override
	public void dialogClosed(@NotNull ManagedDialog dialog) {
		owner.dialogClosed(dialog);
	}
}
