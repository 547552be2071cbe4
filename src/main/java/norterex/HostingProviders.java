/*
 * Holds the set of configured hosting account settings and persists it. The static load method
 * reads a file through a ConfigMapping from createSettingsStorage, which registers
 * HostingProviders itself and then each registered Provider's defaults. save writes the set back
 * through the same mapping. The static provider list must be filled by registerProviders before
 * loading, because reading and getProvider both depend on it. writeSettings stores name lists per
 * provider plus one object per setting, and readSettings reads a legacy id list before the
 * per-provider lists.
 */
package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.miratra.richtext.gui.SettingsStorage;

public final class HostingProviders implements Persistable {

	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.hostingprovider");

	/**
	 * This list is shared by all instances and allows duplicates, and getProvider returns the
	 * first match.
	 */
	private static final List<Provider> providers = new ArrayList<Provider>();

	public static void registerProviders(final Provider... ps) {
		Collections.addAll(providers, ps);
	}

	/**
	 * If reading fails, the error is reported and the empty instance created first is returned. A
	 * missing file is reported without settings1.
	 */
	public static HostingProviders load(final File file, final Configuration factory, final Set settings1, final SettingsStorage storage) {
		HostingProviders settings = new HostingProviders(factory, storage);

		try {
			settings = (HostingProviders) SettingsStore.read(SettingsStore.forFile(file), createSettingsStorage(factory, storage), ReadOptions.defaults());
		} catch (final SettingsException ex) {
			SettingsErrorReporter.report(ex, file, LOG, settings1);
		} catch (final CorruptSettingsException ex) {
			SettingsErrorReporter.report(ex, file, LOG, settings1);
		} catch (final FileNotFoundException ex) {
			SettingsErrorReporter.report(ex, file, LOG);
		}

		return settings;
	}

	public static ConfigMapping createSettingsStorage(final Configuration factory, final SettingsStorage storage) {
		final ConfigBuilder builder = new ConfigBuilder();
		// HostingProviders is registered under this name first, and each provider then adds its
		// own types to the same builder.
		builder.register("HostingProviderSettings", HostingProviders.class, new HostingProvidersFactory(factory, storage));
		for (final Provider provider : providers) {
			provider.registerDefaults(builder, factory);
		}
		return builder;
	}

	public static List<Provider> getProviders() {
		return Collections.unmodifiableList(providers);
	}

	/**
	 * Searches the list in order by id and throws GraphException for an unknown id instead of
	 * returning null.
	 */
	public static Provider getProvider(final String providerId) {
		for (final Provider provider : providers) {
			if (provider.getId().equals(providerId)) {
				return provider;
			}
		}
		throw new GraphException();
	}

	private final Configuration storage;
	private final SettingsStorage settingsStore;
	private final Set<SettingsHolder> settings;

	HostingProviders(final Configuration storage, final SettingsStorage settingsStore) {
		this.settings = new HashSet<SettingsHolder>();
		this.storage = storage;
		this.settingsStore = settingsStore;
	}

	public Configuration getSettingsFactory() {
		return storage;
	}

	public Set<SettingsHolder> getSettings() {
		// Returns a copy, so callers can change the set only through addSettings, removeSettings
		// or replaceSettings.
		return new HashSet<SettingsHolder>(settings);
	}

	/**
	 * Clearing first makes this a full replacement rather than a merge.
	 */
	public void replaceSettings(final Set<SettingsHolder> settings1) {
		settings.clear();
		settings.addAll(settings1);
	}

	public SettingsStorage getStorage() {
		return settingsStore;
	}

	/**
	 * Only settings with a matching provider id are considered, and a match of the wrong class is
	 * logged and left out instead of causing a failure.
	 */
	public Set<SettingsHolder> getSettingsOfType(final String providerId, final Class<?> clazz) {
		final Set<SettingsHolder> result = new HashSet<SettingsHolder>();

		for (final SettingsHolder settings : this.settings) {
			if (Objects.equal(providerId, settings.getProviderId())) {
				if (!clazz.isInstance(settings)) {
					LOG.warn("Settings object " + settings + " for provider " + providerId + " is of wrong class.");

					continue;
				}

				result.add(settings);
			}
		}
		return result;
	}

	public void save(final File file) throws IOException {
		try {
			// SettingsException is handed to Assertions.handleUnexpected rather than thrown to the
			// caller.
			SettingsStore.write(SettingsStore.wrap(this, "HostingProviders", createSettingsStorage(storage, settingsStore)), file, "UTF-8");
		} catch (final SettingsException ex) {
			Assertions.handleUnexpected(ex);
		}
	}

	public void addSettings(final SettingsHolder settings1) {
		settings.add(settings1);
	}

	public void removeSettings(final SettingsHolder settings1) {
		settings.remove(settings1);
	}

	@Override
	public void writeSettings(final SettingsWriter writer) throws SettingsException {
		// Names are collected per provider id, and one ids-<providerId> entry is written for each
		// id, in sorted id order.
		final ModelMap<String, String> ids = ModelMap.create();

		final Set<SettingsHolder> settings1 = getSettings();

		for (final SettingsHolder holder : settings1) {
			final String name = holder.getName();

			// A setting without a name is left out of the id lists.
			if (name != null) {
				ids.put(holder.getProviderId(), name);
			} else {
				LOG.warn("Settings object '" + holder + "' skipped because it has no name set.");
			}
		}

		for (String providerId : CollectionUtils.sort(ids.keys())) {
			writer.writeStrings("ids-" + providerId, ids.get(providerId));
		}

		for (final SettingsHolder settings : settings1) {
			// Each object is keyed as providerId-name, which is the same key readSettings builds
			// from the id lists.
			writer.writeObject(settings.getProviderId() + "-" + settings.getName(), settings);
		}
	}

	public void readSettings(final SettingsReader reader) throws SettingsException {
		// The set starts empty, so reading replaces any settings held before.
		settings.clear();

		final List<String> providerIds = new ArrayList<String>();

		reader.readStrings("ids", providerIds);

		// entries in the older format, stored as "provider-<id>"
		for (final String id : providerIds) {
			final Persistable setting = reader.readObject("provider-" + id, null);

			if (setting instanceof ProviderConfig) {
				final ProviderConfig settings = (ProviderConfig) setting;

				// A legacy entry without both a domain and a user name is dropped, and a kept
				// entry uses its id as both provider id and name.
				if (settings.getDomain() != null && settings.getUserName() != null) {
					settings.setProviderId(id);
					settings.setName(id);

					this.settings.add(settings);
				}
			}
		}

		// Only providers registered at read time are looked up, so settings for any other provider
		// id are not loaded.
		for (final Provider provider : providers) {
			final List<String> names = new ArrayList<String>();

			final String providerId = provider.getId();

			reader.readStrings("ids-" + providerId, names);

			for (final String name : names) {
				final Persistable object = reader.readObject(providerId + "-" + name, null);

				// Anything that is not a SettingsHolder is ignored, including null for a missing
				// key.
				if (object instanceof SettingsHolder) {
					// A ProviderConfig takes its provider id from the list it was found under.
					if (object instanceof ProviderConfig) {
						final ProviderConfig settings = (ProviderConfig) object;
						settings.setProviderId(providerId);
					}

					final SettingsHolder settings = (SettingsHolder) object;

					this.settings.add(settings);
				}
			}
		}
	}

}
