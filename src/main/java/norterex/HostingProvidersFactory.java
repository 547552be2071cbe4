/*
 * Creates an empty HostingProviders with the configuration and storage given at construction, and
 * createSettingsStorage registers it so that reading can build that type.
 */
package norterex;

import com.miratra.richtext.gui.SettingsStorage;

final class HostingProvidersFactory implements PersistableFactory {

	final Configuration configuration;
	final SettingsStorage storage;

	HostingProvidersFactory(final Configuration configuration, final SettingsStorage storage) {
		this.configuration = configuration;
		this.storage = storage;
	}

	public Persistable create() {
		return new HostingProviders(configuration, storage);
	}

}
