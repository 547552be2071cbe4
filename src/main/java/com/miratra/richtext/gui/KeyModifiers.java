/*
 * Names SWT modifier bits: MOD1 is Ctrl on most platforms and Command on macOS, MASK covers every
 * modifier, and navigation uses Alt.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;

public final class KeyModifiers {

	public static final int PRIMARY = SWT.MOD1;
	public static final int MASK = SWT.MODIFIER_MASK;

	private KeyModifiers() {
	}

	public static int getNavigationModifier() {
		return SWT.ALT;
	}
}
