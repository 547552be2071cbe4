package com.miratra.richtext.gui;

import org.jetbrains.annotations.NotNull;

// space in pixels before and after an entry
public final class Spacing {
	public final int before;
	public final int after;

	private Spacing(int before, int after) {
		this.before = before;
		this.after = after;
	}

	public static @NotNull Spacing of(int before, int after) {
		return new Spacing(before, after);
	}
}
