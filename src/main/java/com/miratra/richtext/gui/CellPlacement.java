/*
 * Check states of a cell; HIDDEN is an alias of NONE, which isHidden tests.
 */
package com.miratra.richtext.gui;

public enum CellPlacement {
	CHECKED, UNCHECKED, GRAYED, NONE;

	public static final CellPlacement HIDDEN = NONE;

	public boolean isHidden() {
		return this == NONE;
	}
}
