/*
 * Opens each named preference file in the directory once, then returns the same PreferenceStore
 * for that name.
 */
package com.miratra.richtext.gui;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import norterex.PreferenceStore;

// the preference files of one settings directory
public final class PreferenceStores {
	private final File directory;
	private final Map<String, PreferenceStore> stores = new HashMap<>();

	public PreferenceStores(@NotNull File directory) {
		this.directory = directory;
	}

	public synchronized @NotNull PreferenceStore open(@NotNull String name) {
		// The lock makes concurrent first calls for one name share a single store.
		return stores.computeIfAbsent(name, n -> new PreferenceStore(new File(directory, n)));
	}
}
