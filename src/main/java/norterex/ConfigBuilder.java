/*
 * Collects named factories for persisted settings, along with the names of types and the names to
 * ignore. It can also include other mappings. Each lookup checks this builder's own entries first,
 * then asks the included mappings. A null result means that neither this builder nor any included
 * mapping knows the name or type.
 */
package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConfigBuilder implements SettingsRegistry {
	private final Map<String, PersistableFactory> factories = new HashMap<String, PersistableFactory>();
	private final Map<Class<?>, String> names = new HashMap<Class<?>, String>();
	private final Set<String> ignored = new HashSet<String>();
	/**
	 * A HashSet has no fixed iteration order. If two included mappings both answer a lookup, which
	 * answer wins is not defined.
	 */
	private final Set<ConfigMapping> included = new HashSet<ConfigMapping>();

	public void register(@NotNull String name, @NotNull Class<? extends Persistable> type, @NotNull PersistableFactory factory) {
		registerAlias(name, factory);
		// Unlike the factory, a type's name is overwritten, so the most recent registration
		// decides what getName returns.
		names.put(type, name);
	}

	public void registerAlias(@NotNull String name, @NotNull PersistableFactory factory) {
		// The first factory registered under a name is kept, and later registrations with the same
		// name are ignored.
		factories.putIfAbsent(name, factory);
	}

	public void include(@NotNull ConfigMapping mapping) {
		included.add(mapping);
	}

	public void ignore(@NotNull String name) {
		ignored.add(name);
	}

	@Override
	@Nullable
	public PersistableFactory getFactory(@NotNull String name) {
		// The builder's own factories override any factory that an included mapping has for the
		// same name.
		final PersistableFactory factory = factories.get(name);
		if (factory != null) {
			return factory;
		}
		for (ConfigMapping mapping : included) {
			final PersistableFactory includedFactory = mapping.getFactory(name);
			if (includedFactory != null) {
				return includedFactory;
			}
		}
		return null;
	}

	@Override
	@Nullable
	public String getName(@NotNull Class<?> type) {
		final String name = names.get(type);
		if (name != null) {
			return name;
		}
		for (ConfigMapping mapping : included) {
			final String includedName = mapping.getName(type);
			if (includedName != null) {
				return includedName;
			}
		}
		return null;
	}

	@Override
	public boolean isIgnored(@NotNull String name) {
		// A name is ignored if this builder or any included mapping ignores it.
		if (ignored.contains(name)) {
			return true;
		}
		for (ConfigMapping mapping : included) {
			if (mapping.isIgnored(name)) {
				return true;
			}
		}
		return false;
	}
}
