/*
 * Holds three content components in final fields and hands them back in constructor order.
 */
package com.miratra.shared.gui;

import org.jetbrains.annotations.NotNull;

import norterex.ContentComponent;

public final class ControlSet {
	private final ContentComponent first;
	private final ContentComponent second;
	private final ContentComponent third;

	public ControlSet(@NotNull ContentComponent first, @NotNull ContentComponent second, @NotNull ContentComponent third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public @NotNull ContentComponent getFirst() {
		return first;
	}

	public @NotNull ContentComponent getSecond() {
		return second;
	}

	public @NotNull ContentComponent getThird() {
		return third;
	}
}
