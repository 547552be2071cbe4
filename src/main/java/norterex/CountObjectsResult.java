/*
 * Read-only view of object counts keyed by name, such as "count", "in-pack", "packs" and
 * "garbage". Each getter looks up one fixed key, and a key that is missing from the map reads as
 * zero.
 */
package norterex;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class CountObjectsResult {

	private final Map<String, Long> values;

	public CountObjectsResult(@NotNull Map<String, Long> values) {
		// This wraps the caller's map as a read-only view, so later changes made through the
		// caller's map still show here.
		this.values = Collections.unmodifiableMap(values);
	}

	public long get(@NotNull String key) {
		final Long value = values.get(key);
		return value != null ? value : 0;
	}

	public long getLooseObjects() {
		return get("count");
	}

	public long getPackedObjects() {
		return get("in-pack");
	}

	public long getPacks() {
		return get("packs");
	}

	public long getGarbage() {
		return get("garbage");
	}
}
