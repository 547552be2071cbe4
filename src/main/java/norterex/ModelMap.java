/*
 * Maps each key to an insertion-ordered set of values, and keeps the keys in insertion order too.
 * A key's set is created on first use, so a key can be present with an empty set.
 */
package norterex;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ModelMap<K, V> {
	private final Map<K, Set<V>> map = new LinkedHashMap<K, Set<V>>();

	@NotNull
	public static <K, V> ModelMap<K, V> create() {
		return new ModelMap<K, V>();
	}

	@NotNull
	public static <K, V> ModelMap<K, V> createEmpty() {
		return new ModelMap<K, V>();
	}

	private ModelMap() {
	}

	public void add(K key) {
		// Registers the key with an empty set if absent, so it appears in keySet.
		values(key);
	}

	public void add(K key, V value) {
		put(key, value);
	}

	public void put(K key, V value) {
		values(key).add(value);
	}

	@NotNull
	public Set<V> get(K key) {
		final Set<V> values = map.get(key);
		// For a present key the live set is returned, so adding to it changes the map. An absent
		// key gets an immutable empty set and is not added.
		return values != null ? values : Collections.<V>emptySet();
	}

	public void remove(K key) {
		map.remove(key);
	}

	public void clear() {
		map.clear();
	}

	@NotNull
	public Set<K> keySet() {
		// A read-only view; keys are removed only through remove or clear.
		return Collections.unmodifiableSet(map.keySet());
	}

	@NotNull
	public Set<K> getFiles() {
		return keySet();
	}

	@NotNull
	public Set<K> keys() {
		return keySet();
	}

	@NotNull
	private Set<V> values(K key) {
		Set<V> values = map.get(key);
		if (values == null) {
			values = new LinkedHashSet<V>();
			map.put(key, values);
		}
		return values;
	}
}
