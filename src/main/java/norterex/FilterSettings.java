/*
 * Stores an on/off flag per key and runs every listener when a key is first set or its value
 * changes; unknown keys read as disabled.
 */
package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public final class FilterSettings {

	private final Map<String, Boolean> enabled = new HashMap<>();
	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

	public boolean isEnabled(@NotNull String key) {
		return Boolean.TRUE.equals(enabled.get(key));
	}

	public boolean isKnown(@NotNull String key) {
		return enabled.containsKey(key);
	}

	public void setEnabled(@NotNull String key, boolean value) {
		final Boolean previous = enabled.put(key, value);
		// previous is unboxed for the comparison, so setting true twice runs the listeners once,
		// and a first set runs them even for false.
		if (previous == null || previous != value) {
			for (Runnable listener : listeners) {
				listener.run();
			}
		}
	}

	public void addListener(@NotNull Runnable listener) {
		listeners.add(listener);
	}
}
