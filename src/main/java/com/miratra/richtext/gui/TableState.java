/*
 * Stores column widths under a fixed table key, reading and writing each one under a single lock.
 */
package com.miratra.richtext.gui;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// the column widths a user gave a table, by column name
public final class TableState {
	private final String key;
	private final Map<String, Integer> widths = new HashMap<>();

	public TableState(@NotNull String key) {
		this.key = key;
	}

	public @NotNull String getKey() {
		return key;
	}

	public synchronized int getWidth(@NotNull String column, int defaultWidth) {
		Integer width = widths.get(column);
		// Columns that were never set yield the caller's default width.
		return width != null ? width : defaultWidth;
	}

	public synchronized void setWidth(@NotNull String column, int width) {
		// A later width replaces the earlier one.
		widths.put(column, width);
	}
}
