/*
 * Factory whose create returns a new ProviderConfig bound to the stored configuration; create does
 * not read the held provider settings.
 */
package norterex;

class DefaultSettingsFactory implements PersistableFactory {
	final Configuration context;
	final ProviderSettings settings;

	DefaultSettingsFactory(ProviderSettings settings, Configuration context) {
		this.settings = settings;
		this.context = context;
	}

	@Override
	public Persistable create() {
		return new ProviderConfig(context);
	}
}
