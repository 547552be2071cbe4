/*
 * Hands out one DialogState and one TableState per key, creating each on its first request and
 * returning the same object afterwards, so changes made to it are seen by later callers.
 */
package com.miratra.richtext.gui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// the window and table states of one settings area, by key
public final class SettingsStorage {
	private final Map<String, DialogState> windowStates = new HashMap<>();
	private final Map<String, TableState> tableStates = new HashMap<>();

	public synchronized @NotNull DialogState getWindowState(@NotNull String key) {
		return windowStates.computeIfAbsent(key, k -> new DialogState(k, SWT.DEFAULT, SWT.DEFAULT));
	}

	public synchronized @NotNull TableState getTableState(@NotNull String key) {
		return tableStates.computeIfAbsent(key, TableState::new);
	}
}
